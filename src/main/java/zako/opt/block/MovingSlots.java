/*
 * Stores and fetches a moving object per slot, indexed by slot number.
 */
package zako.opt.block;

public interface MovingSlots {

    Object zakoopt$moving(int slot);

    void zakoopt$setMoving(int slot, Object moving);
}
