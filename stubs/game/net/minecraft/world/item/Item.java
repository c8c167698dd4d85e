// Stand-in for the game's Item.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public class Item {
    private final Holder.Reference<Item> holder = new Holder.Reference<>(this);

    public Holder.Reference<Item> builtInRegistryHolder() {
        return holder;
    }
}
