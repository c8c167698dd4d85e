/*
 * Routes Hud.extractRenderState through HudCache.draw, passing a callback that runs the game's HUD
 * extraction on whatever graphics it is handed. While HudCache.suppressLiveParts is set, the
 * crosshair and camera overlays cancel at their head, so any draw made then leaves them out.
 */
package zako.opt.mixin.hud;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.hud.HudCache;

/** The game's HUD drawn through the HUD cache; its live parts stay out of the cached draw. */
@Mixin(Hud.class)
public class GuiHudMixin {
    @WrapMethod(method = "extractRenderState")
    private void zakoopt$cached(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, Operation<Void> original) {
        // The callback keeps the original delta tracker, and HudCache chooses whether it runs and
        // on which graphics.
        HudCache.draw((HudInvoker) this, graphics, deltaTracker, g -> original.call(g, deltaTracker));
    }

    @Inject(method = {"extractCrosshair", "extractCameraOverlays"}, at = @At("HEAD"), cancellable = true)
    private void zakoopt$live(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (HudCache.suppressLiveParts) ci.cancel();
    }
}
