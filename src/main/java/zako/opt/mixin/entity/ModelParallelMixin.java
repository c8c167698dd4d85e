package zako.opt.mixin.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.entity.ParallelModels;

/**
 * Offers a model's render call to {@link ParallelModels}; when it is taken,
 * the vanilla call is cancelled, otherwise the model renders inline.
 */
@Mixin(Model.class)
public class ModelParallelMixin {

  @Inject(
      method = "renderToBuffer(Lcom/mojang/blaze3d/vertex/PoseStack;"
          + "Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V",
      at = @At("HEAD"),
      cancellable = true
  )
  private void zakoopt$parallel(PoseStack poseStack, VertexConsumer consumer, int light,
      int overlay, int color, CallbackInfo ci) {
    // True means ParallelModels took the render, so the vanilla body is cancelled to avoid drawing
    // twice; false lets the model render inline.
    if (ParallelModels.add((Model) (Object) this, poseStack, consumer,
        light, overlay, color)) {
      ci.cancel();
    }
  }
}
