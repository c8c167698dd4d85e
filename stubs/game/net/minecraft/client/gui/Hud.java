// Stand-in for the game's Hud: the crosshair and the chat, drawn each frame in a world; it counts its draws.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Hud {
    private final ChatComponent chat = new ChatComponent();
    public int drawn;

    public ChatComponent getChat() {
        return chat;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        drawn++;
        extractCameraOverlays(graphics, deltaTracker);
        extractCrosshair(graphics, deltaTracker);
        chat.extractRenderState(graphics, 0, 0, 0, false);
    }

    /** No pumpkin, portal or freezing overlay here. */
    private void extractCameraOverlays(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
    }

    private void extractCrosshair(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        graphics.text(Minecraft.getInstance().font, Component.literal("+"), Gui.WIDTH / 2 - 3, Gui.HEIGHT / 2 - 4, 0xFFFFFFFF, false);
    }
}
