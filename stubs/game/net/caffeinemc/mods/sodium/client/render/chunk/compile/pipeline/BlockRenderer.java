// Stand-in for Sodium's block renderer: meshes a block's model in its layer; it draws nothing and keeps
// the layer of each block meshed.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderer {
    public final List<ChunkSectionLayer> meshed = new ArrayList<>();

    public void renderModel(BlockStateModel model, BlockState state, BlockPos pos, BlockPos origin) {
        meshed.add(ItemBlockRenderTypes.getChunkRenderType(state));
    }
}
