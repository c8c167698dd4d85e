package zako.opt.hud;

import lombok.experimental.UtilityClass;

import zako.opt.feature.Features;

/**
 * Decides once per frame whether animated GUI items repaint. When the feature is on and the HUD cache is inactive,
 * repaints are throttled to the monitor rate.
 */
@UtilityClass
public class GuiItemRefresh {
    private static long last;
    private static boolean refresh = true;

    public static void decide() {
        var now = System.nanoTime();
        // Repaints every frame when the feature is off or the HUD cache is active. Otherwise it
        // waits a full monitor interval.
        refresh = !Features.GUI_ANIMATED_ITEMS.on
                || HudCache.active()
                || now - last >= MonitorRate.intervalNs(now);
        // last moves only on a repaint, so skipped frames count toward the next interval.
        if (refresh) last = now;
    }

    public static boolean refresh() {
        return refresh;
    }
}
