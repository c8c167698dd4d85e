// Stand-in for the game's PreparableReloadListener: something the game reloads with its resources.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
