/*
 * Brackets the world pass with RenderScale: begin runs at the head of renderLevel and end runs on
 * its return. During the frame's render, the global settings uniform is first updated as usual.
 * RenderScale.globals then gets a callback that reruns the same update into another uniform at
 * another width and height.
 */
package zako.opt.mixin.gl;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.GlobalSettingsUniform;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.gl.RenderScale;

/** Renders the world at the render scale: the scaled target around the world, the globals for its size. */
@Mixin(GameRenderer.class)
public class GameRendererScaleMixin {
    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void zakoopt$scaleDown(DeltaTracker deltaTracker, CallbackInfo ci) {
        RenderScale.begin(Minecraft.getInstance());
    }

    @Inject(method = "renderLevel", at = @At("RETURN"))
    private void zakoopt$scaleUp(DeltaTracker deltaTracker, CallbackInfo ci) {
        RenderScale.end(Minecraft.getInstance());
    }

    /** The frame's globals, and the same globals at any other size for the scaled target. */
    @WrapOperation(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/GlobalSettingsUniform;update(IIDJLnet/minecraft/client/DeltaTracker;I)V"))
    private void zakoopt$globals(GlobalSettingsUniform uniform, int width, int height, double glintStrength, long gameTime,
            DeltaTracker deltaTracker, int menuBlurRadius, Operation<Void> original) {
        // The frame's own update runs first, so its globals are written before any resized copy.
        original.call(uniform, width, height, glintStrength, gameTime, deltaTracker, menuBlurRadius);
        // The callback swaps only the uniform, width and height for out, w and h. Glint strength,
        // game time, the delta tracker and blur radius are reused, and RenderScale decides whether
        // and how often the callback runs.
        RenderScale.globals((out, w, h) -> original.call(out, w, h, glintStrength, gameTime, deltaTracker, menuBlurRadius));
    }
}
