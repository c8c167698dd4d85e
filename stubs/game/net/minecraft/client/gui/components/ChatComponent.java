// Stand-in for the game's chat: the lines it was given.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public final List<String> lines = new ArrayList<>();

    public void addClientSystemMessage(Component message) {
        lines.add(message.getString());
    }
}
