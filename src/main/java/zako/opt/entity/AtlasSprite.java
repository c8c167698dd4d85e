package zako.opt.entity;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.Identifier;

/// A [TextureAtlasSprite] placed at `(x, y)` in a square atlas of `atlasSize`,
/// with its contents built directly from a [NativeImage].
public class AtlasSprite extends TextureAtlasSprite {

    /**
     * Passes atlasSize as both the width and height, so the atlas is square. The last super
     * argument is always 0.
     */
    public AtlasSprite(Identifier atlas, SpriteContents contents, int atlasSize, int x, int y) {
        super(atlas, contents, atlasSize, atlasSize, x, y, 0);
    }

    /**
     * Builds a single square frame of size by size pixels.
     */
    public static SpriteContents contents(Identifier id, int size, NativeImage image) {
        return new SpriteContents(id, new FrameSize(size, size), image);
    }
}
