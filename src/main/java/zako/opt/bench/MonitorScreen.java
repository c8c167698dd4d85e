package zako.opt.bench;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import zako.opt.ZakoKey;
import zako.opt.ZakoOptConfig;

/**
 * Live performance monitor shown outside a benchmark run, toggled by its key.
 */
public class MonitorScreen extends ProgressScreen {

    /**
     * At most one monitor exists; null while hidden.
     */
    private static MonitorScreen shown;

    /** Handles the monitor key, and hides the monitor when no level is loaded or a benchmark runs. */
    public static void pollKey() {
        Minecraft mc = Minecraft.getInstance();
        // Drains every queued click, so two presses in one poll toggle twice.
        while (ZakoKey.MONITOR.consumeClick()) {
            // With shift the key toggles the mod instead of the monitor.
            if (ZakoKey.shift()) {
                ZakoOptConfig.enabled = !ZakoOptConfig.enabled;
                ZakoOptConfig.save();
            } else if (shown != null) {
                shown = null;
            } else if (mc.level != null && !Bench.running()) {
                show();
            }
        }
        // Hidden without a key press when the level unloads or a benchmark starts.
        if (shown != null && (mc.level == null || Bench.running())) shown = null;
    }

    /** Resets the graphs and shows the monitor. */
    public static void show() {
        // Cleared so the graphs start from this moment rather than stale frames.
        Bench.resetFrames();
        MemoryGraph.reset();
        shown = new MonitorScreen();
    }

    /** The monitor currently shown, or {@code null}. */
    public static MonitorScreen shown() {
        return shown;
    }

    @Override
    protected Component stage() {
        return Component.translatable(ZakoOptConfig.enabled
                ? "zakoopt.bench.compare.on" : "zakoopt.bench.compare.off");
    }

    @Override
    protected int percent() {
        // -1 hides the progress bar, which paint draws only for values of 0 and up.
        return -1;
    }

    @Override
    protected Component hint() {
        // Names the bound key rather than saying "this key".
        Component key = ZakoKey.MONITOR.getTranslatedKeyMessage();
        // The key is passed as both translation arguments.
        return Component.translatable("zakoopt.monitor.hint", key, key);
    }
}
