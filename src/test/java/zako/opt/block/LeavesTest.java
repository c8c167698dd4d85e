/*
 * Exercises three hooks: the leaf face cull, called directly with a callback; Sodium's block
 * renderer merged with the far leaves hooks, read back through its list of meshed layers; and the
 * terrain re-mesh that follows a saved change. One Game in a world is shared by every test, so
 * tests that change a feature either set it back or set what they need first.
 */
package zako.opt.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import zako.opt.Game;
import zako.opt.Merged;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.block.SodiumLeafCullMixin;

/** Leaves in Sodium's meshing: faces culled between leaves, far leaves solid, far plants left out, and the terrain re-meshed on a flip. */
class LeavesTest {
    @TempDir
    static Path dir;
    static Game game;
    static final BlockState LEAVES = new LeavesBlock().defaultBlockState();
    static final BlockState PLANT = new VegetationBlock().defaultBlockState();

    @BeforeEach
    void start() {
        // The Game is made only on the first test and kept in the static field for the rest.
        if (game == null) {
            // Far plants are left out when the launch line asks for it.
            System.setProperty("zakoopt.far_plants", "true");
            game = new Game(dir, "sodium");
            game.act("key 41", "world");
        }
    }

    /** The layer of each block that Sodium's block renderer meshes at the position, with the far leaves hooks woven in. */
    private static List<?> meshed(BlockPos pos, BlockState... states) throws Exception {
        Class<?> type = Merged.load("net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderer",
                "zako.opt.mixin.block.SodiumFarLeavesMixin");
        Object renderer = type.getConstructor().newInstance();
        // Merged leaves out the mixin's field initialiser.
        Field section = type.getDeclaredField("zakoopt$section");
        section.setAccessible(true);
        // Without this the field would stay null in the merged class; each call gets a fresh
        // Section.
        section.set(renderer, new FarLeaves.Section());
        for (var state : states)
            type.getMethod("renderModel", BlockStateModel.class, BlockState.class, BlockPos.class, BlockPos.class)
                    .invoke(renderer, null, state, pos, pos);
        return (List<?>) type.getField("meshed").get(renderer);
    }

    private static boolean drawn(LevelSlice slice, BlockPos pos, Direction facing) throws Exception {
        Method hook = SodiumLeafCullMixin.class.getDeclaredMethod("zakoopt$leafCull", BlockState.class, BlockGetter.class,
                BlockPos.class, Direction.class, CallbackInfoReturnable.class);
        hook.setAccessible(true);
        // drawn reports true only when the hook left the return value unset, which the assertions
        // below take as the face being kept.
        var cir = new CallbackInfoReturnable<Boolean>("shouldDrawSide", true);
        hook.invoke(new SodiumLeafCullMixin(), LEAVES, slice, pos, facing, cir);
        return cir.getReturnValue() == null;
    }

    @Test
    void aLeafFaceBetweenLeavesIsHiddenAndOneAtTheEdgeIsKept() throws Exception {
        var slice = new LevelSlice();
        // Leaves run x 0 to 2 at y 64, with one more leaf above x 0 and stone above that; x = 3
        // and x = -1 are air.
        for (int x = 0; x < 3; x++) slice.blocks.put(new BlockPos(x, 64, 0), LEAVES);
        slice.blocks.put(new BlockPos(0, 65, 0), LEAVES);
        slice.blocks.put(new BlockPos(0, 66, 0), Block.STONE.defaultBlockState());
        var pos = new BlockPos(0, 64, 0);
        // From (0,64) the east neighbour is a leaf with a leaf beyond it, and the one above is a
        // leaf with stone beyond it: both faces are hidden. From (1,64) the east neighbour at x 2
        // has air at x 3 beyond it, so that face is kept, as is the west face toward air.
        assertFalse(drawn(slice, pos, Direction.EAST));
        assertFalse(drawn(slice, pos, Direction.UP));
        assertTrue(drawn(slice, new BlockPos(1, 64, 0), Direction.EAST));
        assertTrue(drawn(slice, pos, Direction.WEST));
        Features.LEAF_CULL.value = false;
        ZakoOptConfig.save();
        // With leaf cull off the face between leaves is drawn again.
        assertTrue(drawn(slice, pos, Direction.EAST));
        Features.LEAF_CULL.value = true;
        ZakoOptConfig.save();
    }

    @Test
    void flippingATerrainFeatureReMeshesOnce() {
        var sodium = SodiumWorldRenderer.instanceNullable();
        // reloads counts full terrain re-meshes; one flip saved twice and one frame give a single
        // reload. The flip back at the end is not checked.
        int before = sodium.reloads;
        Features.FAR_LEAVES.value = !Features.FAR_LEAVES.value;
        ZakoOptConfig.save();
        ZakoOptConfig.save();
        game.act("frames 1");
        assertEquals(before + 1, sodium.reloads);
        Features.FAR_LEAVES.value = !Features.FAR_LEAVES.value;
        ZakoOptConfig.save();
    }

    @Test
    void farLeavesTurnSolidPastTheDistanceAndSectionsFlipBackOnlyPastTheSlack() throws Exception {
        Features.FAR_LEAVES.value = true;
        Features.FAR_LEAVES.distance = 32;
        ZakoOptConfig.save();
        var camera = game.main.mc.gameRenderer.mainCamera();
        camera.position = new Vec3(8, 8, 8);
        FarLeaves.frame();
        var stone = Block.STONE.defaultBlockState();
        // With the camera at (8,8,8) in section 0, x = 20 is near: leaves stay cutout, stone solid
        // and the plant cutout.
        assertEquals(List.of(ChunkSectionLayer.CUTOUT, ChunkSectionLayer.SOLID, ChunkSectionLayer.CUTOUT),
                meshed(new BlockPos(20, 0, 0), LEAVES, stone, PLANT));
        // Far leaves go to the solid layer, far plants are left out.
        assertEquals(List.of(ChunkSectionLayer.SOLID, ChunkSectionLayer.SOLID), meshed(new BlockPos(56, 0, 0), LEAVES, stone, PLANT));
        var sodium = SodiumWorldRenderer.instanceNullable();
        // Cleared so only rebuilds queued by the camera moves below are seen.
        sodium.rebuilds.clear();
        // The far section's centre is 30 blocks off: inside the limit, but not past its slack of 8.
        camera.position = new Vec3(26, 8, 8);
        FarLeaves.frame();
        assertTrue(sodium.rebuilds.isEmpty());
        // At x = 40 the centre is 16 blocks off, under 32 less the slack of 8, so section 3 is
        // queued for a rebuild.
        camera.position = new Vec3(40, 8, 8);
        FarLeaves.frame();
        assertEquals(SectionPos.asLong(3, 0, 0), sodium.rebuilds.getFirst());
    }
}
