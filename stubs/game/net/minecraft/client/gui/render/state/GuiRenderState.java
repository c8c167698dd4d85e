// Stand-in for the game's GuiRenderState: the gui elements, draws, prepared texts and items submitted this frame.
package net.minecraft.client.gui.render.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;
import net.minecraft.world.item.ItemStack;

public class GuiRenderState {
    public final List<GuiElementRenderState> elements = new ArrayList<>();
    public final List<GuiGraphicsExtractor.Drawn> drawn = new ArrayList<>();
    public final List<Font.PreparedText> texts = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();

    public void reset() {
        elements.clear();
        drawn.clear();
        texts.clear();
        items.clear();
    }

    public void addGuiElement(GuiElementRenderState element) {
        elements.add(element);
    }
}
