package zako.opt.hud;

import lombok.experimental.UtilityClass;

/**
 * Frame delta accumulated since the last refreshed frame.
 */
@UtilityClass
public class HudDelta {
    /** When set, the next frame starts accumulating from zero. */
    private static boolean spent = true;
    private static float sinceRefresh;

    /** Marks the accumulated delta as spent, so the next frame starts fresh. */
    public static void idle() {
        spent = true;
    }

    /** @param refresh whether this frame refreshes; if so, the following frame starts accumulating from zero */
    public static void frame(boolean refresh, float delta) {
        // Restarts after a refreshing frame or idle(). For example, deltas 1, 1, 1 with the last
        // refreshing give 1, 2, 3, then the next frame gives 1.
        sinceRefresh = (spent ? 0.0F : sinceRefresh) + delta;
        spent = refresh;
    }

    public static float sinceRefresh() {
        return sinceRefresh;
    }
}
