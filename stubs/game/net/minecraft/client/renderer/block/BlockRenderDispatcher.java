// Stand-in for the game's BlockRenderDispatcher: one cube model for every block.
package net.minecraft.client.renderer.block;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.block.model.SingleVariant;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final BlockStateModel cube = new SingleVariant(ModelPart.box(0, 0, 0, 16, 16, 16));
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    /**
     * Every state gets the same full cube here, unlike the game's own model for each state.
     */
    public BlockStateModel getBlockModel(BlockState state) {
        return cube;
    }

    public ModelBlockRenderer getModelRenderer() {
        return modelRenderer;
    }
}
