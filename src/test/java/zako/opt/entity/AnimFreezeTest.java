package zako.opt.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import zako.opt.Game;
import zako.opt.Merged;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;

/** A far mob keeps the animation it had when it went past the distance, while entity_anim_freeze is on. */
class AnimFreezeTest {
    @TempDir
    static Path dir;
    static Object renderer;

    @BeforeAll
    static void start() throws Exception {
        // The slot is merged into LivingEntity before it loads; the renderer's hook is woven in.
        Merged.define(Entity.class, "net.minecraft.world.entity.LivingEntity", "zako.opt.mixin.entity.LivingEntityAnimHolderMixin");
        new Game(dir);
        renderer = Merged.load("net.minecraft.client.renderer.entity.LivingEntityRenderer",
                "zako.opt.mixin.entity.LivingEntityAnimFreezeMixin").getConstructor().newInstance();
    }

    /** The animation values of the mob's render state as the renderer extracts it (a LivingEntity, not named here so that it loads after the merge). */
    private static float[] extracted(Object mob) throws Exception {
        var state = new LivingEntityRenderState();
        renderer.getClass().getMethod("extractRenderState", LivingEntity.class, LivingEntityRenderState.class, float.class)
                .invoke(renderer, mob, state, 0.5F);
        return new float[] {state.walkAnimationPos, state.walkAnimationSpeed, state.ageInTicks, state.yRot, state.xRot};
    }

    /** Whether the mob's animation stands still over a tick of walking, seen from the camera at x. */
    private static boolean still(Object mob, double x) throws Exception {
        Minecraft.getInstance().gameRenderer.mainCamera().position = new Vec3(x, 0, 0);
        float[] before = extracted(mob);
        var walking = (LivingEntity) mob;
        walking.walkAnimation.update(0.6F, 0.4F);
        walking.tickCount++;
        walking.yHeadRot += 10;
        return Arrays.equals(before, extracted(mob));
    }

    @Test
    void aFarMobStandsStillAndANearOneMoves() throws Exception {
        Features.ENTITY_ANIM_FREEZE.value = true;
        ZakoOptConfig.save();
        Object mob = new LivingEntity(new ClientLevel("world"));
        assertTrue(still(mob, 17));
        assertFalse(still(mob, 15));
        // Past the distance again, it holds what it had then.
        assertTrue(still(mob, 40));
        Features.ENTITY_ANIM_FREEZE.value = false;
        ZakoOptConfig.save();
        assertFalse(still(mob, 40));
    }
}
