// Stand-in for Sodium's block renderer: picks a block's layer and meshes it; it draws nothing.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderer {
    public void renderModel(BlockState state, BlockPos pos, BlockPos origin) {
        layer(state);
    }

    public static ChunkSectionLayer layer(BlockState state) {
        return ChunkSectionLayer.CUTOUT;
    }
}
