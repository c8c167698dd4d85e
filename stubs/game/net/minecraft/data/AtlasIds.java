// Stand-in for the game's AtlasIds.
package net.minecraft.data;

import net.minecraft.resources.Identifier;

public final class AtlasIds {
    public static final Identifier BLOCKS = Identifier.fromNamespaceAndPath("minecraft", "blocks");
}
