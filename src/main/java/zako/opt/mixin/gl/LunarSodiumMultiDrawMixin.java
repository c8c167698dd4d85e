/*
 * Passes each newly constructed Sodium ImmediateDrawCommandList to LunarMultiDraw.keep, injected
 * at the constructor's return.
 */
package zako.opt.mixin.gl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.gl.LunarMultiDraw;

@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.gl.device.GLRenderDevice$ImmediateDrawCommandList")
public class LunarSodiumMultiDrawMixin {
    @Inject(at = @At("RETURN"), method = "<init>", require = 0)
    private void zakoopt$keepMultiDraw(CallbackInfo ci) {
        LunarMultiDraw.keep(this);
    }
}
