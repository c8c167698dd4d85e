// Stand-in for the game's TextureTarget: a render target with its own colour and depth textures.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

public class TextureTarget extends RenderTarget {
    public TextureTarget(String label, int width, int height, GpuFormat color, GpuFormat depth) {
        super(width, height, new GpuTexture());
        depthTexture = new GpuTexture();
        depthTextureView = new GpuTextureView(depthTexture);
    }
}
