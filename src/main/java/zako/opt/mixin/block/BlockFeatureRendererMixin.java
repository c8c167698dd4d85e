/*
 * Injects at the start of BlockFeatureRenderer.render so that MovingBlockCache draws the frame's
 * cacheable moving-block submits before vanilla does.
 */
package zako.opt.mixin.block;

import net.minecraft.client.renderer.feature.BlockFeatureRenderer;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.block.MovingBlockCache;

@Mixin(BlockFeatureRenderer.class)
public class BlockFeatureRendererMixin {
    /**
     * MovingBlockCache removes the submits it draws from the collection's list, so the vanilla
     * loop that follows only sees the rest and no block is drawn twice.
     */
    @Inject(method = "render", at = @At("HEAD"))
    private void zakoopt$cachedMovingBlocks(final SubmitNodeCollection collection, final MultiBufferSource.BufferSource buffers,
            final BlockRenderDispatcher dispatcher, final OutlineBufferSource outlines, final CallbackInfo ci) {
        MovingBlockCache.render(collection.getMovingBlockSubmits(), buffers, dispatcher);
    }
}
