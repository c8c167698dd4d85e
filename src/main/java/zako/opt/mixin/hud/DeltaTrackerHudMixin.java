/*
 * While HudCache.suppressLiveParts is set, the timer's game-time tick delta is replaced with
 * HudDelta.sinceRefresh(); otherwise the original value passes through. This applies to every
 * caller of getGameTimeDeltaTicks during that time, not only the HUD.
 */
package zako.opt.mixin.hud;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.client.DeltaTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.hud.HudCache;
import zako.opt.hud.HudDelta;

@Mixin(DeltaTracker.Timer.class)
public class DeltaTrackerHudMixin {
    @ModifyReturnValue(method = "getGameTimeDeltaTicks", at = @At("RETURN"))
    private float zakoopt$hudDelta(float original) {
        return HudCache.suppressLiveParts ? HudDelta.sinceRefresh() : original;
    }
}
