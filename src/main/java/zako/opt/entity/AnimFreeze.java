package zako.opt.entity;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import zako.opt.feature.Features;

/** Freezing the animation of far entities (entity_anim_freeze): past the distance, a mob keeps the animation it had. */
public final class AnimFreeze {
    /** The animation values a mob's render state had when it went past the distance, held in its {@link AnimHolder} slot. */
    public static final class Holder {
        private final float walkAnimationPos, walkAnimationSpeed, ageInTicks, yRot, xRot;

        private Holder(LivingEntityRenderState state) {
            walkAnimationPos = state.walkAnimationPos;
            walkAnimationSpeed = state.walkAnimationSpeed;
            ageInTicks = state.ageInTicks;
            yRot = state.yRot;
            xRot = state.xRot;
        }

        private void hold(LivingEntityRenderState state) {
            state.walkAnimationPos = walkAnimationPos;
            state.walkAnimationSpeed = walkAnimationSpeed;
            state.ageInTicks = ageInTicks;
            state.yRot = yRot;
            state.xRot = xRot;
        }
    }

    /**
     * After the entity's render state is extracted: past the distance, while the feature is on, it
     * keeps the values it had when it went past; nearer, or with the switch off, it animates.
     */
    public static void extract(AnimHolder entity, LivingEntityRenderState state) {
        int distance = Features.ENTITY_ANIM_FREEZE.distance;
        if (!Features.ENTITY_ANIM_FREEZE.on || state.distanceToCameraSq <= (double) distance * distance) entity.zakoopt$anim(null);
        else if (entity.zakoopt$anim() == null) entity.zakoopt$anim(new Holder(state));
        else entity.zakoopt$anim().hold(state);
    }

    private AnimFreeze() {
    }
}
