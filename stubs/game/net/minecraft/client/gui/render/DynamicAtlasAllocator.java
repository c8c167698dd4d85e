// Stand-in for the game's DynamicAtlasAllocator: the slots of an atlas, by key.
package net.minecraft.client.gui.render;

import java.util.HashMap;
import java.util.Map;

public class DynamicAtlasAllocator<T> {
    private final Map<T, Integer> slots = new HashMap<>();

    /** The key's slot, or null when it has none. */
    public Integer get(T key) {
        return slots.get(key);
    }

    Integer allocate(T key) {
        return slots.computeIfAbsent(key, k -> slots.size());
    }
}
