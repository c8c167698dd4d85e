// Stand-in for the game's GuiRenderer, which draws the GUI's render state into the main target: the
// state's records are added to what the target's colour texture holds; the items shown are prepared in the atlas.
package net.minecraft.client.gui.render;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.world.item.ItemStack;

public class GuiRenderer {
    public final GuiItemAtlas itemAtlas = new GuiItemAtlas();

    public void render(GuiRenderState state) {
        for (ItemStack stack : state.items) itemAtlas.prepare(stack);
        var texture = Minecraft.getInstance().gameRenderer.mainRenderTarget().getColorTexture();
        texture.drawn.addAll(state.drawn);
    }
}
