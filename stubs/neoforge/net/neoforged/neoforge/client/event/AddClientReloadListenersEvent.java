// Stand-in for NeoForge's client reload listener registration: a listener joins the game's
// resource reloads.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;

public class AddClientReloadListenersEvent extends Event {
    public void addListener(Identifier key, PreparableReloadListener listener) {
        Minecraft.getInstance().reloadListeners.add((ResourceManagerReloadListener) listener);
    }
}
