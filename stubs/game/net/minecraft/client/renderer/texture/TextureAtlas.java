// Stand-in for the game's TextureAtlas: every sprite it is asked for is in it, in its own 1/16 cell.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureAtlas {
    private final TextureAtlasSprite missing = new TextureAtlasSprite(0, 0, 1 / 16F, 1 / 16F);
    private final Map<Identifier, TextureAtlasSprite> sprites = new HashMap<>();

    public TextureAtlasSprite getSprite(Identifier id) {
        return sprites.computeIfAbsent(id, k -> {
            float u = (sprites.size() + 1) % 16 / 16F, v = (sprites.size() + 1) / 16 / 16F;
            return new TextureAtlasSprite(u, v, u + 1 / 16F, v + 1 / 16F);
        });
    }

    public TextureAtlasSprite missingSprite() {
        return missing;
    }
}
