/*
 * Static helpers for update code that open a URI through Blaze3D or swap the client's current
 * screen.
 */
package zako.opt.update;

import com.mojang.blaze3d.Blaze3D;

import java.net.URI;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

@UtilityClass
public class UpdateUi {
    public static void open(final URI url) {
        Blaze3D.openUri(url);
    }

    /**
     * Reaches the client through its singleton, so the client must already exist when this is
     * called.
     */
    public static void setScreen(final Screen screen) {
        Minecraft.getInstance().gui.setScreen(screen);
    }
}
