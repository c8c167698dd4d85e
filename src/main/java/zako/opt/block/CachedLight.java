/*
 * Stores a packed light value and a pair light value, each stamped with the tick it was set on.
 */
package zako.opt.block;

public interface CachedLight {

    int zakoopt$light();

    long zakoopt$lightTick();

    void zakoopt$setLight(int packedLight, long tick);


    int zakoopt$pairLight();

    long zakoopt$pairLightTick();

    void zakoopt$setPairLight(int pairLight, long tick);
}
