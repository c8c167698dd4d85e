// Stand-in for the game's RenderTarget: a framebuffer's size and its colour and depth textures with
// their views; it draws nothing.
package com.mojang.blaze3d.pipeline;

import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

public class RenderTarget {
    public int width;
    public int height;
    protected GpuTexture colorTexture;
    protected GpuTextureView colorTextureView;
    protected GpuTexture depthTexture;
    protected GpuTextureView depthTextureView;

    public RenderTarget(int width, int height, GpuTexture colorTexture) {
        this.width = width;
        this.height = height;
        this.colorTexture = colorTexture;
        this.colorTextureView = colorTexture == null ? null : new GpuTextureView(colorTexture);
    }

    /**
     * Only the size changes here, while the game also makes new textures.
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public GpuTexture getColorTexture() {
        return colorTexture;
    }

    public GpuTextureView getColorTextureView() {
        return colorTextureView;
    }

    public GpuTexture getDepthTexture() {
        return depthTexture;
    }

    /**
     * Draws nothing, where the game copies the colour texture to the window.
     */
    public void blitToScreen() {
    }
}
