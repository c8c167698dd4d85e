// Stand-in for the game's GpuTexture.
package com.mojang.renderpearl.api.textures;

public class GpuTexture {
}
