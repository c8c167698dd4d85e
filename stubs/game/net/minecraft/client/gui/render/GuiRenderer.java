// Stand-in for the game's GuiRenderer, which draws the GUI's render state: only the class the mod's
// mixins target.
package net.minecraft.client.gui.render;

public class GuiRenderer {
}
