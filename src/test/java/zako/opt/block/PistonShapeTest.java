/*
 * Checks that the piston's collision-shape hook memoises its shape, calling the handler by
 * reflection with a counting Operation as the wrapped original. The mixin's static NOCLIP
 * thread-local is set so that every thread sees UP, and its progress field is set directly between
 * calls. Each change of progress, position or level must build a new shape. With MICRO_OPTS off,
 * every call builds one.
 */
package zako.opt.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.block.PistonMovingBlockEntityShapeMixin;

/** A moving block's collision shape is built once per progress, side, level and position under fewerChecks. */
class PistonShapeTest {
    @TempDir
    Path dir;
    /**
     * Counts calls of the wrapped original, that is, shapes actually built rather than returned
     * from the memo.
     */
    int built;

    @Test
    void theShapeIsMemoisedUntilItsKeyChanges() throws Exception {
        new Game(dir);
        var piston = new PistonMovingBlockEntityShapeMixin();
        Field noclip = PistonMovingBlockEntityShapeMixin.class.getDeclaredField("NOCLIP");
        noclip.setAccessible(true);
        // NOCLIP is static, hence the null target. Every thread's initial value is UP.
        noclip.set(null, ThreadLocal.<Direction>withInitial(() -> Direction.UP));
        Field progress = PistonMovingBlockEntityShapeMixin.class.getDeclaredField("progress");
        progress.setAccessible(true);
        Method shape = PistonMovingBlockEntityShapeMixin.class.getDeclaredMethod("zakoopt$cachedShape", BlockGetter.class,
                BlockPos.class, Operation.class);
        shape.setAccessible(true);
        Operation<VoxelShape> original = args -> {
            built++;
            return new VoxelShape();
        };
        var level = new Level();
        var first = shape.invoke(piston, level, new BlockPos(1, 2, 3), original);
        // Same progress, level and position both times, so the memo returns the very same shape
        // and the original has run once.
        assertSame(first, shape.invoke(piston, level, new BlockPos(1, 2, 3), original));
        assertEquals(1, built);
        // Each of the next three calls changes one part of the key: progress to 0.5 makes build 2,
        // z from 3 to 4 makes build 3, and a new Level makes build 4.
        progress.setFloat(piston, 0.5F);
        shape.invoke(piston, level, new BlockPos(1, 2, 3), original);
        shape.invoke(piston, level, new BlockPos(1, 2, 4), original);
        shape.invoke(piston, new Level(), new BlockPos(1, 2, 4), original);
        assertEquals(4, built);
        // With the feature off, two identical calls both reach the original, taking the count from
        // 4 to 6.
        Features.MICRO_OPTS.value = false;
        ZakoOptConfig.save();
        shape.invoke(piston, level, new BlockPos(1, 2, 3), original);
        shape.invoke(piston, level, new BlockPos(1, 2, 3), original);
        assertEquals(6, built);
    }
}
