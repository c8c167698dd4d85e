/*
 * Stores an open function and a light function, each read and set together with a tick.
 */
package zako.opt.block;

public interface ChestFunctions {

    Object zakoopt$openFn(long tick);

    Object zakoopt$lightFn(long tick);

    void zakoopt$setOpenFn(Object openFunction, long tick);

    void zakoopt$setLightFn(Object lightFunction, long tick);
}
