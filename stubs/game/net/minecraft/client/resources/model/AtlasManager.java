// Stand-in for the game's AtlasManager.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.Identifier;

public class AtlasManager {
    private final TextureAtlas blocks = new TextureAtlas();

    public TextureAtlas getAtlasOrThrow(Identifier id) {
        // Any id gives the one atlas, where the game throws for an unknown one.
        return blocks;
    }
}
