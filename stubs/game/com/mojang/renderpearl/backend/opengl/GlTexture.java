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

    /** Open until the game closes it, which this game never does. */
    public boolean isClosed() {
        return false;
    }
}
