// Stand-in for the game's SpriteId: a sprite's texture in its atlas.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

public record SpriteId(Identifier texture) {
}
