/*
 * Records a pairing in DepthFbos after GlTextureView.getFbo returns. It passes the view's texture,
 * the depth texture's GL id and the framebuffer id getFbo produced.
 */
package zako.opt.mixin.gl;

import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.backend.opengl.GlTexture;
import com.mojang.renderpearl.backend.opengl.GlTextureView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zako.opt.feature.Features;
import zako.opt.gl.DepthFbos;

/** Remembers the framebuffer a colour view draws into with each depth texture, for fbo_share's depth clears. */
@Mixin(GlTextureView.class)
public class GlTextureViewMixin {
    @Inject(method = "getFbo", at = @At("RETURN"))
    private void zakoopt$remember(CallbackInfoReturnable<Integer> cir, @Local(argsOnly = true) GpuTexture depth) {
        // A null or non-GL depth argument records nothing, since instanceof is false for both.
        if (Features.FBO_SHARE.on && depth instanceof GlTexture d) {
            // The cast through Object is needed because the mixin class is not a GlTextureView at
            // compile time.
            DepthFbos.remember(((GlTextureView) (Object) this).texture(), d.glId(), cir.getReturnValue());
        }
    }
}
