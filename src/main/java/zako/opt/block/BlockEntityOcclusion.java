/*
 * Decides whether a block entity of one of the listed types is hidden behind solid blocks by
 * tracing grid rays from the camera to its padded box. Static fields shared by every call hold a
 * trace budget and an eye-in-wall flag, and both reset whenever a different camera Vec3 object
 * arrives. Each result is stored on the block entity through OcclusionSlot and reused for a short
 * time. Any doubt, such as an exhausted budget, no level or an unlisted type, returns false so the
 * entity is drawn.
 */
package zako.opt.block;

import lombok.experimental.UtilityClass;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BannerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.CampfireBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.DecoratedPotBlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.entity.ShulkerBoxBlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraft.world.phys.Vec3;

// DDA rays from the eye to the block entity's box center and its 8 corners;
// one free ray means it is drawn.
@UtilityClass
public class BlockEntityOcclusion {
    private record Traced(double x, double y, double z, long tick, boolean hidden) {}

    private static final int BUDGET = 3000;
    private static final int MAX_STEPS = 256;

    private static Vec3 frame;       // camera the budget and inWall were computed for
    private static int budget;
    private static boolean inWall;

    public static boolean hidden(BlockEntity blockEntity, Vec3 cameraPos) {
        Level level = blockEntity.getLevel();
        if (level == null || !fitsItsBlock(blockEntity)) return false;

        // This compares object identity, not coordinates, so a new Vec3 with equal values still
        // resets the budget.
        if (cameraPos != frame) {
            frame = cameraPos;
            budget = BUDGET;
            inWall = level.getBlockState(BlockPos.containing(cameraPos)).isSolidRender();
        }
        // With the eye inside a solid block every ray would stop at once; draw everything.
        if (inWall) return false;

        OcclusionSlot slot = (OcclusionSlot) blockEntity;
        long gameTime = level.getGameTime();
        if (slot.zakoopt$occlusion() instanceof Traced traced) {
            boolean sameView = traced.x == cameraPos.x && traced.y == cameraPos.y && traced.z == cameraPos.z;
            // A result holds for 20 ticks, a hidden one only while the camera stays put.
            if ((sameView || !traced.hidden) && gameTime - traced.tick < 20) return traced.hidden;
        }

        // Over budget: draw instead of tracing.
        if (budget <= 0) return false;
        // At most 3000 traces run per camera frame, and each can cast up to nine rays.
        budget--;

        boolean hidden = !visible(level, cameraPos, blockEntity.getBlockPos(),
                blockEntity instanceof BannerBlockEntity ? 2.1 : 1.6);
        slot.zakoopt$occlusion(new Traced(cameraPos.x, cameraPos.y, cameraPos.z, gameTime, hidden));
        return hidden;
    }

    // Block entity types whose model fits the box tested in visible().
    private static boolean fitsItsBlock(BlockEntity blockEntity) {
        return blockEntity instanceof SignBlockEntity
                || blockEntity instanceof ChestBlockEntity
                || blockEntity instanceof EnderChestBlockEntity
                || blockEntity instanceof ShulkerBoxBlockEntity
                || blockEntity instanceof SkullBlockEntity
                || blockEntity instanceof DecoratedPotBlockEntity
                || blockEntity instanceof CampfireBlockEntity
                || blockEntity instanceof BannerBlockEntity;
    }

    // yMax: height of the tested box's top above the block's floor.
    private static boolean visible(Level level, Vec3 eye, BlockPos pos, double yMax) {
        // The box is padded by 0.1 on each side, so corner rays end just outside the block.
        double minX = pos.getX() - 0.1;
        double minY = pos.getY() - 0.1;
        double minZ = pos.getZ() - 0.1;
        double maxX = pos.getX() + 1.1;
        double maxY = pos.getY() + yMax;
        double maxZ = pos.getZ() + 1.1;
        double centerX = pos.getX() + 0.5;
        double centerY = pos.getY() + 0.5;
        double centerZ = pos.getZ() + 0.5;

        if (ray(level, eye, centerX, centerY, centerZ)) return true;
        // Bits of i pick min or max per axis. For example, i = 5 (binary 101) gives maxX, minY and
        // maxZ.
        for (int i = 0; i < 8; i++) {
            if (ray(level,
                    eye,
                    (i & 1) == 0 ? minX : maxX,
                    (i & 2) == 0 ? minY : maxY,
                    (i & 4) == 0 ? minZ : maxZ)) return true;
        }
        return false;
    }

    // Amanatides–Woo DDA through the block grid, solid blocks only.
    private static boolean ray(Level level, Vec3 eye, double x, double y, double z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        double dx = x - eye.x;
        double dy = y - eye.y;
        double dz = z - eye.z;

        int cx = floor(eye.x);
        int cy = floor(eye.y);
        int cz = floor(eye.z);
        int ex = floor(x);
        int ey = floor(y);
        int ez = floor(z);

        int stepX = dx > 0 ? 1 : -1;
        int stepY = dy > 0 ? 1 : -1;
        int stepZ = dz > 0 ? 1 : -1;
        // Ray parameter t runs from 0 at the eye to 1 at the target, and delta is the change in t
        // per cell crossed.
        double deltaX = dx == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dx);
        double deltaY = dy == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dy);
        double deltaZ = dz == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / dz);
        double maxX = first(dx, eye.x, cx);
        double maxY = first(dy, eye.y, cy);
        double maxZ = first(dz, eye.z, cz);

        // The loop ends once the next boundary lies past the target (t ≥ 1), and so do MAX_STEPS
        // runs; both cases count as a free ray.
        for (int step = 0; step < MAX_STEPS && Math.min(maxX, Math.min(maxY, maxZ)) < 1; step++) {
            // On ties the Y or Z branch steps first.
            if (maxX < maxY && maxX < maxZ) {
                cx += stepX;
                maxX += deltaX;
            } else if (maxY < maxZ) {
                cy += stepY;
                maxY += deltaY;
            } else {
                cz += stepZ;
                maxZ += deltaZ;
            }

            // Reaching the target cell ends the ray before that cell's own block is tested.
            if (cx == ex && cy == ey && cz == ez) return true;
            if (level.getBlockState(cursor.set(cx, cy, cz)).isSolidRender()) return false;
        }

        return true;
    }

    private static double first(double direction, double origin, int cell) {
        if (direction == 0) return Double.POSITIVE_INFINITY;
        // Example: origin 3.25 in cell 3 with direction +2 gives a boundary of 0.75 and t = 0.375.
        double boundary = direction > 0 ? cell + 1 - origin : origin - cell;
        return boundary / Math.abs(direction);
    }

    private static int floor(double v) {
        int i = (int) v;
        // The cast truncates toward zero, so -0.5 becomes 0, and this step corrects it to -1.
        return v < i ? i - 1 : i;
    }
}
