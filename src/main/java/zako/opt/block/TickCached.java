/*
 * Holds one cached object together with the tick it was stored on.
 */
package zako.opt.block;

public interface TickCached {

    Object zakoopt$cached();

    long zakoopt$cachedTick();

    void zakoopt$setCached(Object cached, long tick);
}
