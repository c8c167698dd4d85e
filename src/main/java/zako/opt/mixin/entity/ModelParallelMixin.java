package zako.opt.mixin.entity;

import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.entity.ParallelModels;

/**
 * Offers a model's render call to {@link ParallelModels}; when it is taken,
 * the vanilla call is cancelled, otherwise the model renders inline.
 */
@Mixin(class_3879.class)
public class ModelParallelMixin {

  @Inject(
      method = "method_62100(Lnet/minecraft/class_4587;"
          + "Lnet/minecraft/class_4588;III)V",
      at = @At("HEAD"),
      cancellable = true
  )
  private void zakoopt$parallel(class_4587 poseStack, class_4588 consumer, int light,
      int overlay, int color, CallbackInfo ci) {
    // True means ParallelModels took the render, so the vanilla body is cancelled to avoid drawing
    // twice; false lets the model render inline.
    if (ParallelModels.add((class_3879) (Object) this, poseStack, consumer,
        light, overlay, color)) {
      ci.cancel();
    }
  }
}
