// Stand-in for the game's Hud: the crosshair and the chat's last lines, drawn each frame in a world;
// it counts its draws.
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
        var font = Minecraft.getInstance().font;
        var lines = chat.lines.subList(Math.max(0, chat.lines.size() - 10), chat.lines.size());
        for (int i = 0; i < lines.size(); i++)
            graphics.text(font, Component.literal(lines.get(i)), 2, Gui.HEIGHT - 40 - 9 * (lines.size() - i), 0xFFFFFFFF, true);
    }

    /** No pumpkin, portal or freezing overlay here. */
    private void extractCameraOverlays(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
    }

    private void extractCrosshair(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        graphics.text(Minecraft.getInstance().font, Component.literal("+"), Gui.WIDTH / 2 - 3, Gui.HEIGHT / 2 - 4, 0xFFFFFFFF, false);
    }
}
