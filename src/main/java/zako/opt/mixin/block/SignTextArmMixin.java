/*
 * Calls `SignTextMesh.arm` at the start of every `LevelRenderer.render`, before any other work in
 * that frame's render.
 */
package zako.opt.mixin.block;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.text.SignTextMesh;

@Mixin(LevelRenderer.class)
public class SignTextArmMixin {
    @Inject(method = "render", at = @At("HEAD"))
    private void zakoopt$arm(CallbackInfo ci) {
        SignTextMesh.arm();
    }
}
