// Stand-in for the game's PistonHeadRenderer: it extracts the pushed block and the base, each as a
// moving block state made for that frame.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.blockentity.state.PistonHeadRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class PistonHeadRenderer {
    public void extractRenderState(PistonMovingBlockEntity piston, PistonHeadRenderState state, float partialTick, Vec3 camera,
            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        state.block = null;
        state.base = null;
        // The block state and biome are left null and base stays null here, where the game fills
        // them from the piston's moved block.
        state.block = movingBlockState(piston.getBlockPos(), null, null, piston.getLevel());
    }

    private static MovingBlockRenderState movingBlockState(BlockPos pos, BlockState state, Holder<Biome> biome, Level level) {
        var moving = new MovingBlockRenderState();
        moving.randomSeedPos = pos;
        moving.blockPos = pos;
        moving.blockState = state;
        moving.biome = biome;
        moving.level = level;
        return moving;
    }
}
