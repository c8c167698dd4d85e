package zako.opt.entity;

/** Freezing the animation of far entities (entity_anim_freeze); only its per-entity state is in the tree. */
public final class AnimFreeze {
    /** An entity's animation state, held in its {@link AnimHolder} slot. */
    public static final class Holder {
    }

    private AnimFreeze() {
    }
}
