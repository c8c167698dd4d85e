// Stand-in for the game's ResourceManagerReloadListener: told each time the resources load again.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);
}
