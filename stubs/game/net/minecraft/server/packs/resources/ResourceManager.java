// Stand-in for the game's ResourceManager: only the type is named.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
}
