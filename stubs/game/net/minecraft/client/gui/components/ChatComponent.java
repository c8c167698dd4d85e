// Stand-in for the game's chat: the messages it was given, each wrapped into the lines it shows; the
// last ten lines are drawn in the HUD.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ChatComponent {
    public final List<String> lines = new ArrayList<>();
    private final List<FormattedCharSequence> trimmedMessages = new ArrayList<>();

    public void addClientSystemMessage(Component message) {
        lines.add(message.getString());
        addMessageToDisplayQueue(message);
    }

    /** Wraps the message to the chat's width of 320. */
    private void addMessageToDisplayQueue(Component message) {
        trimmedMessages.addAll(ComponentRenderUtils.wrapComponents(message, 320, Minecraft.getInstance().font));
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int tickCount, int mouseX, int mouseY, boolean focused) {
        var font = Minecraft.getInstance().font;
        var shown = trimmedMessages.subList(Math.max(0, trimmedMessages.size() - 10), trimmedMessages.size());
        for (int i = 0; i < shown.size(); i++)
            graphics.text(font, shown.get(i), 2, Gui.HEIGHT - 40 - 9 * (shown.size() - i), 0xFFFFFFFF);
    }
}
