// Stand-in for the game's OpenGL texture: its GL name.
package com.mojang.renderpearl.backend.opengl;

import com.mojang.renderpearl.api.textures.GpuTexture;

public class GlTexture extends GpuTexture {
    private final int id;

    public GlTexture(int id) {
        this.id = id;
    }

    public int glId() {
        return id;
    }
}
