/*
 * Hooks the head of ModelPart.compile. When MICRO_OPTS.fastCubes is on, it hands the part's cube
 * list and all draw arguments to FastCubes.render. A true result cancels compile; false lets the
 * vanilla body run.
 */
package zako.opt.mixin.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.entity.FastCubes;
import zako.opt.feature.Features;

/**
 * Bulk-emits a part's cubes into the consumer (see {@link FastCubes}),
 * cancelling the per-cube path. Falls back to vanilla when FastCubes declines.
 */
@Mixin(value = ModelPart.class, priority = 500)
public class ModelPartFastMixin {

  @Shadow
  @Final
  private List<ModelPart.Cube> cubes;

  @Inject(method = "compile", at = @At("HEAD"), cancellable = true)
  private void zakoopt$fastCubes(PoseStack.Pose pose, VertexConsumer consumer, int light,
      int overlay, int color, CallbackInfo ci) {
    // With the flag off it returns before touching FastCubes, leaving compile unchanged.
    if (!Features.MICRO_OPTS.fastCubes) {
      return;
    }
    // Cancelling only on true means cubes FastCubes declines still take the vanilla path with the
    // same pose, light, overlay and color.
    if (FastCubes.render(this.cubes, pose, consumer, light, overlay, color)) {
      ci.cancel();
    }
  }
}
