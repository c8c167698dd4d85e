/*
 * Getter and setter pair for a per-instance AnimFreeze.Holder slot.
 */
package zako.opt.entity;

public interface AnimHolder {
    AnimFreeze.Holder zakoopt$anim();

    void zakoopt$anim(AnimFreeze.Holder holder);
}
