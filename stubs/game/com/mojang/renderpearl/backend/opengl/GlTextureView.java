// Stand-in for the game's OpenGL texture view: the texture it views.
package com.mojang.renderpearl.backend.opengl;

public class GlTextureView {
    private final GlTexture texture;

    public GlTextureView(GlTexture texture) {
        this.texture = texture;
    }

    public GlTexture texture() {
        return texture;
    }
}
