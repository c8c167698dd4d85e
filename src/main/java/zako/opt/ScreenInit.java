/*
 * Forwards to a screen's own init so other classes, such as PanelScreen when the gui size changes,
 * can lay that screen out again.
 */
package zako.opt;

import net.minecraft.client.gui.screens.Screen;

/** Runs another screen's init at plain access. */
public final class ScreenInit {
    public static void init(final Screen screen, final int width, final int height) {
        screen.init(width, height);
    }

    private ScreenInit() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
