// Stand-in for the game's ClientLevel: a loaded world, by name.
package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;

public record ClientLevel(String name) {
    public static final Component DEFAULT_QUIT_MESSAGE = Component.literal("Saving world");
}
