/*
 * Reports whether the client has a local player and posts client-only system lines to the HUD
 * chat.
 */
package zako.opt;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Client-side chat lines. */
@UtilityClass
public class Chat {

    public boolean ready() {
        return Minecraft.getInstance().player != null;
    }

    /**
     * The line is added to the local chat only and is not sent to the server.
     */
    public void show(Component text) {
        Minecraft.getInstance().gui.hud.getChat().addClientSystemMessage(text);
    }

}
