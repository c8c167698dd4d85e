/*
 * Adds getters and setters for a render target's private colour and depth textures and their
 * views, so other code can read or replace them from outside RenderTarget.
 */
package zako.opt.mixin.gl;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(RenderTarget.class)
public interface RenderTargetAccessor {
    /**
     * Each texture and its view are separate fields. A caller that replaces one must set the
     * matching view as well, because nothing here keeps the pair in step.
     */
    @Accessor("colorTexture")
    GpuTexture zakoopt$colorTexture();

    @Accessor("colorTexture")
    void zakoopt$colorTexture(GpuTexture texture);

    @Accessor("colorTextureView")
    GpuTextureView zakoopt$colorTextureView();

    @Accessor("colorTextureView")
    void zakoopt$colorTextureView(GpuTextureView textureView);

    @Accessor("depthTexture")
    GpuTexture zakoopt$depthTexture();

    @Accessor("depthTexture")
    void zakoopt$depthTexture(GpuTexture texture);

    @Accessor("depthTextureView")
    GpuTextureView zakoopt$depthTextureView();

    @Accessor("depthTextureView")
    void zakoopt$depthTextureView(GpuTextureView textureView);
}
