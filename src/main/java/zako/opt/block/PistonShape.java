package zako.opt.block;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_265;

/**
 * Identity key for the {@code PistonMovingBlockEntityShapeMixin} cache.
 *
 * @param progress Progress the last shape was computed at.
 * @param noclip   Noclip side the shape was computed for.
 * @param level    Level the shape was collided in.
 * @param pos      Position collided at (immutable copy).
 * @param shape    Cached collision shape.
 */
public record PistonShape(float progress, class_2350 noclip,
                          class_1922 level, class_2338 pos, class_265 shape) {
}
