/*
 * Before the encoder clears a depth texture, offers the texture's GL id and depth value to
 * DepthFbos.clear. When fbo_share is on and that call returns true, the game's own clear is
 * cancelled.
 */
package zako.opt.mixin.gl;

import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.backend.opengl.GlCommandEncoder;
import com.mojang.renderpearl.backend.opengl.GlTexture;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.feature.Features;
import zako.opt.gl.DepthFbos;

/** Clears a depth texture in the framebuffer that already holds it, when fbo_share knows one. */
@Mixin(GlCommandEncoder.class)
public class GlCommandEncoderDepthClearMixin {
    @Inject(method = "clearDepthTexture", at = @At("HEAD"), cancellable = true)
    private void zakoopt$clearInPlace(GpuTexture texture, double depth, CallbackInfo ci) {
        // Textures that are not GlTexture, and clears DepthFbos reports false for, fall through to
        // the game's clear.
        if (Features.FBO_SHARE.on && texture instanceof GlTexture t && DepthFbos.clear(t.glId(), depth)) ci.cancel();
    }
}
