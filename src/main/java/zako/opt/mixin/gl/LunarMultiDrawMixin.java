/*
 * Injects at the return of the GlCommandEncoder constructor and passes each newly built encoder
 * instance to LunarMultiDraw.keep.
 */
package zako.opt.mixin.gl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.gl.LunarMultiDraw;

@Mixin(targets = "com.mojang.renderpearl.backend.opengl.GlCommandEncoder")
public class LunarMultiDrawMixin {
    /**
     * Injecting at RETURN means the encoder is fully constructed before it is handed on.
     */
    @Inject(at = @At("RETURN"), method = "<init>")
    private void zakoopt$keepMultiDraw(CallbackInfo ci) {
        LunarMultiDraw.keep(this);
    }
}
