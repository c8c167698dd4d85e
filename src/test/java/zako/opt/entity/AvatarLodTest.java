/*
 * Calls the avatar LOD hook by reflection on a fresh render state at a given camera distance, with
 * the player LOD distance set to 20. At 19 blocks the hat stays. At 21 every outer skin layer and
 * the cape are hidden. With ENTITY_LOD off and the config refreshed, 21 blocks keeps the hat
 * again.
 */
package zako.opt.entity;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.entity.AvatarLodMixin;

/** Far players lose their outer skin layers past the player LOD distance, as the avatar hook runs after extraction. */
class AvatarLodTest {
    @TempDir
    Path dir;

    /**
     * The state carries the squared distance, as extraction fills it, so 21 blocks is stored as
     * 441.
     */
    private static AvatarRenderState extracted(double distance) throws Exception {
        var state = new AvatarRenderState();
        state.distanceToCameraSq = distance * distance;
        Method hook = AvatarLodMixin.class.getDeclaredMethod("zakoopt$farSkinLayer", Avatar.class, AvatarRenderState.class,
                float.class, CallbackInfo.class);
        hook.setAccessible(true);
        // The hook runs on the filled state after extraction and clears flags in place, so the
        // returned state shows what it decided.
        hook.invoke(new AvatarLodMixin(), new Avatar(), state, 0F, new CallbackInfo("extractRenderState", false));
        return state;
    }

    @Test
    void farPlayersLoseTheirSkinLayersAndNearOnesKeepThem() throws Exception {
        new Game(dir);
        Features.PLAYER_LOD.distance = 20;
        assertTrue(extracted(19).showHat);
        var far = extracted(21);
        assertFalse(far.showHat || far.showJacket || far.showLeftPants || far.showRightPants || far.showLeftSleeve
                || far.showRightSleeve || far.showCape);
        // Player LOD also needs entity LOD on.
        Features.ENTITY_LOD.value = false;
        ZakoOptConfig.refresh();
        assertTrue(extracted(21).showHat);
    }
}
