package zako.opt.block;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Identity key for the {@code PistonMovingBlockEntityShapeMixin} cache.
 *
 * @param progress Progress the last shape was computed at.
 * @param noclip   Noclip side the shape was computed for.
 * @param level    Level the shape was collided in.
 * @param pos      Position collided at (immutable copy).
 * @param shape    Cached collision shape.
 */
public record PistonShape(float progress, Direction noclip,
                          BlockGetter level, BlockPos pos, VoxelShape shape) {
}
