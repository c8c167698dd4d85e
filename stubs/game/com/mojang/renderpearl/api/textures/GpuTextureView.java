// Stand-in for the game's GpuTextureView: a view of a texture.
package com.mojang.renderpearl.api.textures;

public record GpuTextureView(GpuTexture texture) {
}
