package zako.opt.mixin.entity;

import java.util.List;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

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
@Mixin(value = class_630.class, priority = 500)
public class ModelPartFastMixin {

  @Shadow
  @Final
  private List<class_630.class_628> field_3663;

  @Inject(method = "method_22702", at = @At("HEAD"), cancellable = true)
  private void zakoopt$fastCubes(class_4587.class_4665 pose, class_4588 consumer, int light,
      int overlay, int color, CallbackInfo ci) {
    // Returning without cancelling leaves the vanilla per-cube path to run unchanged.
    if (!Features.MICRO_OPTS.fastCubes) {
      return;
    }
    // Cancelled only when FastCubes reports it emitted the cubes; on false vanilla draws them
    // instead.
    if (FastCubes.render(this.field_3663, pose, consumer, light, overlay, color)) {
      ci.cancel();
    }
  }
}
