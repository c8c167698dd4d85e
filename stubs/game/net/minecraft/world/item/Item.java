// Stand-in for the game's Item: whether its picture is animated.
package net.minecraft.world.item;

import net.minecraft.core.Holder;

public class Item {
    private final Holder.Reference<Item> holder = new Holder.Reference<>(this);
    /** Its picture moves, as a compass's or a clock's does. */
    public final boolean animated;

    public Item() {
        this(false);
    }

    public Item(boolean animated) {
        this.animated = animated;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return holder;
    }
}
