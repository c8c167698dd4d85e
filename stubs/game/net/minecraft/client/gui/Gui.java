// Stand-in for the game's Gui: the screen shown and the HUD, drawn in a world.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

public class Gui {
    /** The gui size: a 1280 x 720 window at gui scale 2. */
    public static final int WIDTH = 640, HEIGHT = 360;
    public final Hud hud = new Hud();
    public Screen screen;

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (Minecraft.getInstance().level != null) hud.extractRenderState(graphics, deltaTracker);
    }

    /** No screen outside a world means the title screen. */
    public void setScreen(Screen screen) {
        if (screen == null && Minecraft.getInstance().level == null) screen = new TitleScreen();
        this.screen = screen;
        if (screen != null) screen.init(WIDTH, HEIGHT);
    }
}
