// Stand-in for the game's TextureAtlasSprite: a square in the atlas.
package net.minecraft.client.renderer.texture;

public record TextureAtlasSprite(float u0, float v0, float u1, float v1) {
    public float getU(float u) {
        return u0 + (u1 - u0) * u;
    }

    public float getV(float v) {
        return v0 + (v1 - v0) * v;
    }
}
