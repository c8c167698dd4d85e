// Stand-in for the game's RenderTarget: a framebuffer's size and colour and depth textures; it draws nothing.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.textures.GpuTexture;

public class RenderTarget {
    public int width;
    public int height;
    protected GpuTexture colorTexture;
    protected GpuTexture depthTexture;

    public RenderTarget(int width, int height, GpuTexture colorTexture) {
        this.width = width;
        this.height = height;
        this.colorTexture = colorTexture;
    }

    public GpuTexture getColorTexture() {
        return colorTexture;
    }

    public GpuTexture getDepthTexture() {
        return depthTexture;
    }

    public void blitToScreen() {
    }
}
