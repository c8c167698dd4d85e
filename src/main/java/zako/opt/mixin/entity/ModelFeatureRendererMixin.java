package zako.opt.mixin.entity;

import net.minecraft.client.renderer.feature.ModelFeatureRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.entity.ParallelModels;

/** Opens the parallel model pass around the rendering of the model submits, and closes it after. */
@Mixin(ModelFeatureRenderer.class)
public class ModelFeatureRendererMixin {
    @Inject(method = "render", at = @At("HEAD"))
    private void zakoopt$open(CallbackInfo ci) {
        ParallelModels.begin();
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void zakoopt$close(CallbackInfo ci) {
        ParallelModels.end();
    }
}
