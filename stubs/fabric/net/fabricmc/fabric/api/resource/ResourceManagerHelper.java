// Stand-in for Fabric API's ResourceManagerHelper: a listener joins the game's resource reloads.
package net.fabricmc.fabric.api.resource;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public final class ResourceManagerHelper {
    private static final ResourceManagerHelper CLIENT = new ResourceManagerHelper();

    /**
     * Any pack type gives this one client helper; Fabric keeps one helper per type.
     */
    public static ResourceManagerHelper get(PackType type) {
        return CLIENT;
    }

    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        Minecraft.getInstance().reloadListeners.add((ResourceManagerReloadListener) listener);
    }
}
