// Stand-in for the game's GuiRenderState: the gui elements submitted this frame.
package net.minecraft.client.gui.render.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

public class GuiRenderState {
    public final List<GuiElementRenderState> elements = new ArrayList<>();

    public void addGuiElement(GuiElementRenderState element) {
        elements.add(element);
    }
}
