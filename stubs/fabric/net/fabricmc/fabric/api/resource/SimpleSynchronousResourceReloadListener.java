// Stand-in for Fabric API's SimpleSynchronousResourceReloadListener: a named listener told on the
// render thread.
package net.fabricmc.fabric.api.resource;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

public interface SimpleSynchronousResourceReloadListener extends IdentifiableResourceReloadListener, ResourceManagerReloadListener {
}
