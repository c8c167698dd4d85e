/*
 * Calls three of ChestRendererMixin's wrap hooks by reflection on a chest in a level whose game
 * time is set by hand. Each hook gets an Operation that counts its calls and returns the count, so
 * a hook that hands back an earlier result shows an old count and leaves the counter alone. The
 * checks follow one chest through a tick, the next tick, and then with the cache turned off.
 */
package zako.opt.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Method;
import java.nio.file.Path;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoubleBlockCombiner;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LidBlockEntity;
import net.minecraft.world.phys.Vec3;

import zako.opt.Game;
import zako.opt.Merged;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.block.ChestRendererMixin;

/** The chest renderer's lookups kept on the chest for the game tick. */
class ChestRendererCacheTest {
    @TempDir
    static Path dir;
    /**
     * A new test instance starts at zero.
     */
    int calls;

    @BeforeAll
    static void start() throws Exception {
        // BlockEntityMixin adds the slots to every block entity; merged before any block entity loads.
        Merged.define(LidBlockEntity.class, "net.minecraft.world.level.block.entity.BlockEntity", "zako.opt.mixin.block.BlockEntityMixin");
        new Game(dir);
    }

    private Object hook(String name, Class<?> first, Class<?> second, Object a, Object b, Object chest) throws Exception {
        Method hook = ChestRendererMixin.class.getDeclaredMethod(name, first, second, Operation.class, BlockEntity.class,
                BlockEntityRenderState.class, float.class, Vec3.class, ModelFeatureRenderer.CrumblingOverlay.class);
        hook.setAccessible(true);
        // Each call of the wrapped operation adds one and returns the new total.
        Operation<Object> original = args -> ++calls;
        // Only the chest matters here; the render state, partial tick, camera position and
        // crumbling overlay are passed as null or zero.
        return hook.invoke(new ChestRendererMixin(), a, b, original, chest, null, 0F, null, null);
    }

    @Test
    void lookupsAreKeptForTheTickAndRedoneTheNext() throws Exception {
        var level = new Level();
        level.gameTime = 100;
        var chest = new BlockEntity(new BlockPos(0, 64, 0), Block.AIR.defaultBlockState());
        chest.setLevel(level);
        assertEquals(1, hook("zakoopt$light", BlockGetter.class, BlockPos.class, level, chest.getBlockPos(), chest));
        // The second light lookup in tick 100 returns the kept 1 without calling through.
        assertEquals(1, hook("zakoopt$light", BlockGetter.class, BlockPos.class, level, chest.getBlockPos(), chest));
        var open = hook("zakoopt$openFn", DoubleBlockCombiner.NeighborCombineResult.class, DoubleBlockCombiner.Combiner.class, null, null, chest);
        var light = hook("zakoopt$lightFn", DoubleBlockCombiner.NeighborCombineResult.class, DoubleBlockCombiner.Combiner.class, null, null, chest);
        assertSame(open, hook("zakoopt$openFn", DoubleBlockCombiner.NeighborCombineResult.class, DoubleBlockCombiner.Combiner.class, null, null, chest));
        assertSame(light, hook("zakoopt$lightFn", DoubleBlockCombiner.NeighborCombineResult.class, DoubleBlockCombiner.Combiner.class, null, null, chest));
        // One call each for light, openFn and lightFn; the repeats returned the same objects.
        assertEquals(3, calls);
        level.gameTime = 101;
        hook("zakoopt$light", BlockGetter.class, BlockPos.class, level, chest.getBlockPos(), chest);
        hook("zakoopt$openFn", DoubleBlockCombiner.NeighborCombineResult.class, DoubleBlockCombiner.Combiner.class, null, null, chest);
        // At tick 101 light and openFn are worked out again: 3 + 2 = 5.
        assertEquals(5, calls);
        Features.BLOCK_ENTITY_CACHE.value = false;
        ZakoOptConfig.save();
        hook("zakoopt$light", BlockGetter.class, BlockPos.class, level, chest.getBlockPos(), chest);
        hook("zakoopt$light", BlockGetter.class, BlockPos.class, level, chest.getBlockPos(), chest);
        // With the cache off both light lookups call through: 5 + 2 = 7.
        assertEquals(7, calls);
    }
}
