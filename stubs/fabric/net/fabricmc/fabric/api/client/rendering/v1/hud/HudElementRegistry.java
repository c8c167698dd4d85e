// Stand-in for Fabric API's HUD element registry: the elements drawn over the HUD, in order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    public static final List<HudElement> ELEMENTS = new CopyOnWriteArrayList<>();

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.add(element);
    }
}
