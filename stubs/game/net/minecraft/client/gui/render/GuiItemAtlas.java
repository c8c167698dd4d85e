// Stand-in for the game's GuiItemAtlas: the texture that items shown in the GUI are drawn into, a
// slot an item; it counts the items it draws.
package net.minecraft.client.gui.render;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GuiItemAtlas {
    private final DynamicAtlasAllocator<Item> allocator = new DynamicAtlasAllocator<>();
    public int drawn;

    /** A new item is drawn into a new slot; an animated one is drawn again each frame. */
    public void prepare(ItemStack stack) {
        if (allocator.get(stack.getItem()) == null) allocator.allocate(stack.getItem());
        else if (!stack.getItem().animated) return;
        drawn++;
    }
}
