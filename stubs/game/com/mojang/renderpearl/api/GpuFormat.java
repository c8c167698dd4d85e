// Stand-in for the game's GpuFormat: a texture's pixel format.
package com.mojang.renderpearl.api;

public enum GpuFormat {
    RGBA8_UNORM, D32_FLOAT
}
