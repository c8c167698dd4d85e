/*
 * Wraps getCollisionShape so that, with MICRO_OPTS.fewerChecks on, a repeat call reuses the last
 * computed shape. A call counts as a repeat when progress, the thread-local NOCLIP direction, the
 * level and the position all match. Each entity keeps one PistonShape in a volatile field and
 * replaces it whole on a miss.
 */
package zako.opt.mixin.block;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;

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
@Mixin(PistonMovingBlockEntity.class)
public class PistonMovingBlockEntityShapeMixin {

  @Shadow
  @Final
  private static ThreadLocal<Direction> NOCLIP;

  @Shadow
  private float progress;

  /**
   * Key and shape live in one record, so a reader on another thread never pairs one call's key
   * with another call's shape. Concurrent misses simply overwrite each other.
   */
  @Unique
  private volatile PistonShape zakoopt$shape;

  @WrapMethod(method = "getCollisionShape")
  private VoxelShape zakoopt$cachedShape(BlockGetter level, BlockPos pos,
      Operation<VoxelShape> original) {
    if (!Features.MICRO_OPTS.fewerChecks) {
      return original.call(level, pos);
    }
    Direction noclip = NOCLIP.get();
    PistonShape cached = zakoopt$shape;
    // Level is matched by identity and pos by equals. Example: cached at progress 0.5 with the
    // same direction, level and pos gives a hit. Once progress reaches 0.75 it is a miss and the
    // shape is rebuilt.
    if (cached != null && cached.progress() == progress
        && cached.noclip() == noclip && cached.level() == level
        && cached.pos().equals(pos)) {
      return cached.shape();
    }
    // Progress is captured before the original runs, so the key holds the value seen when the
    // shape was computed.
    float at = progress;
    VoxelShape shape = original.call(level, pos);
    // Storing an immutable copy stops a caller's mutable position from changing the key
    // afterwards.
    zakoopt$shape = new PistonShape(at, noclip, level, pos.immutable(), shape);
    return shape;
  }
}
