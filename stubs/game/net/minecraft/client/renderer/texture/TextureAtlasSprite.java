// Stand-in for the game's TextureAtlasSprite: a rectangle of an atlas, by its texture coordinates.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final float u0, v0, u1, v1;

    public TextureAtlasSprite(float u0, float v0, float u1, float v1) {
        this.u0 = u0;
        this.v0 = v0;
        this.u1 = u1;
        this.v1 = v1;
    }

    /** The contents placed at (x, y) of an atlas of that size. */
    protected TextureAtlasSprite(Identifier atlas, SpriteContents contents, int atlasWidth, int atlasHeight, int x, int y, int padding) {
        this((float) x / atlasWidth, (float) y / atlasHeight, (float) (x + contents.size().width()) / atlasWidth,
                (float) (y + contents.size().height()) / atlasHeight);
    }

    public float getU(float u) {
        return u0 + (u1 - u0) * u;
    }

    public float getV(float v) {
        return v0 + (v1 - v0) * v;
    }
}
