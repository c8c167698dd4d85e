/*
 * Wraps the class_835 call to method_3575 inside method_3576 in a condition, so the original call
 * runs unless MovingBlockCache.render reports that it handled the block. The mixin keeps no state
 * of its own and only lends the shadowed field_4389 to the cache.
 */
package zako.opt.mixin.block;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_776;
import net.minecraft.class_835;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.block.MovingBlockCache;
import zako.opt.feature.Features;

/** Moving-block cache: skips the vanilla moving-block render when the cache drew it. */
@Mixin(class_835.class)
public class PistonHeadRendererCacheMixin {

  /**
   * Passed unchanged to MovingBlockCache.render as its first argument.
   */
  @Shadow
  @Final
  private class_776 field_4389;

  /**
   * The flag is checked first, so with the feature off the cache is never consulted. Returning
   * false removes the method_3575 call for this frame only, which happens exactly when render
   * returns true.
   */
  @WrapWithCondition(
      method = "method_3576(Lnet/minecraft/class_2669;FLnet/minecraft/class_4587;"
          + "Lnet/minecraft/class_4597;II)V",
      at = @At(value = "INVOKE", target = "Lnet/minecraft/class_835;"
          + "method_3575(Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;"
          + "Lnet/minecraft/class_4587;Lnet/minecraft/class_4597;"
          + "Lnet/minecraft/class_1937;ZI)V")
  )
  private boolean zakoopt$cached(class_835 self, class_2338 pos, class_2680 state,
      class_4587 poseStack, class_4597 buffers, class_1937 level,
      boolean checkSides, int overlay) {
    // True (original call) when the feature is off or the cache didn't render.
    return !Features.MOVING_BLOCK_CACHE.on
        || !MovingBlockCache.render(field_4389, pos, state, poseStack,
        buffers, level, checkSides, overlay);
  }
}
