package zako.opt.hud;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;

/** The refresh interval of the monitor the window is on. */
@UtilityClass
public class MonitorRate {
    private static final long SIXTY_HZ = 16_666_667L;
    /** The window may move to another monitor, so the monitor is asked again once a second. */
    private static final long ASK_NS = 1_000_000_000L;

    private static boolean asked;
    private static long askedAt;
    private static long interval = SIXTY_HZ;

    /** Nanoseconds between two refreshes, 60 Hz when the monitor is unknown; on the render thread. */
    public long intervalNs(long now) {
        if (!asked || now - askedAt >= ASK_NS) {
            asked = true;
            askedAt = now;
            var monitor = Minecraft.getInstance().getWindow().findBestMonitor();
            int hz = monitor == null ? 0 : monitor.getCurrentMode().getRefreshRate();
            interval = hz > 0 ? 1_000_000_000L / hz : SIXTY_HZ;
        }
        return interval;
    }
}
