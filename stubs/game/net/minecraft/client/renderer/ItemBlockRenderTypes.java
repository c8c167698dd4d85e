// Stand-in for the game's ItemBlockRenderTypes: the layer a block is meshed in; leaves and plants are cut out.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockState;

public class ItemBlockRenderTypes {
    public static ChunkSectionLayer getChunkRenderType(BlockState state) {
        return state.getBlock() instanceof LeavesBlock || state.getBlock() instanceof VegetationBlock
                ? ChunkSectionLayer.CUTOUT : ChunkSectionLayer.SOLID;
    }
}
