/*
 * Builds a chest class and Sodium's meshing task with the mod's hooks merged in, then runs the
 * task over a slice of chests and reads the block-entity list it outputs. The merging in start has
 * to happen before the game or any chest loads, so the chest class is named only as a string and
 * its objects are made and changed by reflection. The Game and the meshing task class are shared
 * by all three tests, so the test that turns the cache off turns it back on.
 */
package zako.opt.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildBuffers;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildContext;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;
import net.caffeinemc.mods.sodium.client.util.task.CancellationToken;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import zako.opt.Game;
import zako.opt.Merged;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.block.SodiumChestMeshMixin;

/** Closed chests baked into Sodium's section mesh instead of being drawn every frame. */
class ChestMeshTest {
    /**
     * Named as a string so no reference loads the chest class before Merged.define has built it.
     */
    static final String CHEST = "net.minecraft.world.level.block.entity.ChestBlockEntity";
    @TempDir
    static Path dir;
    static Game game;
    static Class<?> task;

    @BeforeAll
    static void start() throws Exception {
        // ChestBlockEntityBakeMixin adds the bake state to every chest; it is merged before any chest loads.
        Merged.define(BlockEntity.class, CHEST, "zako.opt.mixin.block.ChestBlockEntityBakeMixin");
        Merged.invoker(BlockEntityRenderer.class, "net.minecraft.client.renderer.blockentity.ChestRenderer",
                SodiumChestMeshMixin.class, "zako.opt.mixin.block.ChestRendererInvoker");
        game = new Game(dir, "sodium");
        game.act("key 41", "world");
        // The dispatcher gets a chest renderer keyed by the merged class, which Class.forName now
        // returns.
        game.main.mc.getBlockEntityRenderDispatcher().renderers.put(Class.forName(CHEST), new ChestRenderer<>());
    }

    private static BlockEntity chest(int x, float openness) throws Exception {
        BlockState state = new ChestBlock().defaultBlockState().setValue(ChestBlock.TYPE, ChestType.SINGLE)
                .setValue(ChestBlock.FACING, Direction.NORTH);
        var chest = (BlockEntity) Class.forName(CHEST).getConstructor(BlockPos.class, BlockState.class)
                .newInstance(new BlockPos(x, 64, 0), state);
        // openness is set through reflection: 0 is a closed lid, 0.5 half open.
        chest.getClass().getField("openness").setFloat(chest, openness);
        return chest;
    }

    /** The section's block-entity list, as Sodium's meshing builds it with the hook woven in. */
    static List<BlockEntity> meshed(ChunkBuildBuffers buffers, BlockEntity... entities) throws Exception {
        // Loaded on first use and kept in the static field for the later tests.
        if (task == null)
            task = Merged.load("net.caffeinemc.mods.sodium.client.render.chunk.compile.tasks.ChunkBuilderMeshingTask",
                    "zako.opt.mixin.block.SodiumChestMeshMixin");
        var slice = new LevelSlice();
        for (var entity : entities) slice.blockEntities.put(entity.getBlockPos(), entity);
        var output = task.getMethod("execute", ChunkBuildContext.class, CancellationToken.class)
                .invoke(task.getConstructor().newInstance(), new ChunkBuildContext(buffers, slice), null);
        return ((ChunkBuildOutput) output).info().blockEntities();
    }

    @Test
    void aClosedChestIsBakedAndLeftOutOfTheListAndAnOpenOneIsDrawnLive() throws Exception {
        assertTrue(Features.BLOCK_ENTITY_CACHE.chestMesh);
        var closed = chest(1, 0);
        var open = chest(3, 0.5F);
        var buffers = new ChunkBuildBuffers();
        // The closed chest is left out of the list; only the open one stays to be drawn live.
        assertEquals(List.of(open), meshed(buffers, closed, open));
        var vertices = buffers.builders.values().iterator().next().vertices;
        assertEquals(24, vertices.size());
        // Meshing records on each chest which way it went: BAKED for the closed one, LIVE for the
        // open one.
        assertEquals(ChestBake.BAKED, ((ChestBake) closed).zakoopt$mesh());
        assertEquals(ChestBake.LIVE, ((ChestBake) open).zakoopt$mesh());
    }

    @Test
    void aBakedChestThatOpensMarksItsSectionForMeshingAgain() throws Exception {
        var chest = chest(17, 0);
        meshed(new ChunkBuildBuffers(), chest);
        var level = game.main.mc.level;
        chest.getClass().getField("openness").setFloat(chest, 0.1F);
        // Opening the baked chest to 0.1 and ticking it resets it to NONE and marks its section
        // dirty. At x = 17, y = 64 the section is 17 >> 4 = 1, 64 >> 4 = 4, z 0, a range covering
        // that one section.
        ChestBake.tick(chest.getBlockPos(), (net.minecraft.world.level.block.entity.LidBlockEntity) chest);
        assertEquals(ChestBake.NONE, ((ChestBake) chest).zakoopt$mesh());
        assertEquals(List.of("1,4,0..1,4,0"), level.dirty);
    }

    @Test
    void withTheCacheOffEveryChestIsListed() throws Exception {
        Features.BLOCK_ENTITY_CACHE.value = false;
        ZakoOptConfig.save();
        // Saving with the cache off clears the chestMesh flag too, so the closed chest is listed
        // again.
        assertFalse(Features.BLOCK_ENTITY_CACHE.chestMesh);
        var closed = chest(5, 0);
        assertEquals(List.of(closed), meshed(new ChunkBuildBuffers(), closed));
        Features.BLOCK_ENTITY_CACHE.value = true;
        ZakoOptConfig.save();
    }
}
