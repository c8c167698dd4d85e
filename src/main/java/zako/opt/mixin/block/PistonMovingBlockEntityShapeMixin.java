package zako.opt.mixin.block;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;
import net.minecraft.class_2669;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

import zako.opt.block.PistonShape;
import zako.opt.feature.Features;

/**
 * Memoizes the moving block's collision shape, rebuilding it only when
 * progress, noclip direction, level, or position change.
 */
@Mixin(class_2669.class)
public class PistonMovingBlockEntityShapeMixin {

  @Shadow
  @Final
  private static ThreadLocal<class_2350> field_12205;

  @Shadow
  private float field_12207;  // progress

  @Unique
  private volatile PistonShape zakoopt$shape;

  @WrapMethod(method = "method_11512")
  private class_265 zakoopt$cachedShape(class_1922 level, class_2338 pos,
      Operation<class_265> original) {
    if (!Features.MICRO_OPTS.fewerChecks) {
      return original.call(level, pos);
    }
    class_2350 noclip = field_12205.get();
    // The volatile field is read once, so the key check and the returned shape come from one
    // record.
    PistonShape cached = zakoopt$shape;
    if (cached != null && cached.progress() == field_12207
        && cached.noclip() == noclip && cached.level() == level
        && cached.pos().equals(pos)) {
      return cached.shape();
    }
    // Read before the original call, so the key holds the progress the shape was built from even
    // if the field changes meanwhile.
    float at = field_12207;
    class_265 shape = original.call(level, pos);
    // Stored as an immutable copy so a caller's later change to pos cannot break the equals check.
    zakoopt$shape = new PistonShape(at, noclip, level, pos.method_10062(), shape);
    return shape;
  }
}
