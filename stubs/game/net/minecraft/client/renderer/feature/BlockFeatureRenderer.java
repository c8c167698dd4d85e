// Stand-in for the game's BlockFeatureRenderer: draws each moving block the piston submitted.
package net.minecraft.client.renderer.feature;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;

public class BlockFeatureRenderer {
    public void render(SubmitNodeCollection collection, MultiBufferSource.BufferSource buffers, BlockRenderDispatcher dispatcher,
            OutlineBufferSource outlines) {
        for (var submit : collection.getMovingBlockSubmits()) {
            var state = submit.movingBlockRenderState();
            // Draws with a fresh pose and ignores the outlines, where the game uses each submit's
            // own pose.
            dispatcher.getModelRenderer().render(state, dispatcher.getBlockModel(state.blockState), state.blockState,
                    state.blockPos, new PoseStack(), buffers, false, 0L, 0);
        }
    }
}
