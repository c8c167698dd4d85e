package zako.opt.bench;

import java.lang.management.ManagementFactory;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import zako.opt.Canvas;
import zako.opt.DebugToggle;
import zako.opt.Panel;
import zako.opt.ZakoOptConfig;

/**
 * The progress panel of a running benchmark: stage, fps, recent frames, CPU and GPU load
 * and memory.
 */
public class ProgressScreen extends Panel {

    static final int WIDTH = 300;
    static final int FRAMES = 24;
    static final int MEMORY = 16;
    static final int TRACK = 0xFFD2C4A6;

    /** Text scale of the legend labels. */
    static final float LEGEND = 0.75f;

    private static final int[] FRAME_COLORS = {FrameGraph.SMOOTH, FrameGraph.STUTTER, FrameGraph.BIG_STUTTER};
    private static final Component[] FRAME_LEGEND = {
            Component.translatable("zakoopt.bench.legend.smooth"),
            Component.translatable("zakoopt.bench.legend.stutter"),
            Component.translatable("zakoopt.bench.legend.big_stutter")
    };
    private static final int[] MEMORY_COLORS = {MemoryGraph.HEAP, MemoryGraph.GC, MemoryGraph.NATIVE};
    private static final Component[] MEMORY_LEGEND = {
            Component.translatable("zakoopt.bench.legend.heap"),
            Component.translatable("zakoopt.bench.legend.gc"),
            Component.translatable("zakoopt.bench.legend.native")
    };

    private static final Component CPU = Component.translatable("zakoopt.bench.cpu");
    private static final Component GPU = Component.translatable("zakoopt.bench.gpu");
    private static final Component MEMORY_TITLE = Component.translatable("zakoopt.bench.memory.title");
    private static final long LOAD_NS = 500_000_000;
    private static final Component NONE = Component.literal("—");

    /** When {@link #paint} last ran. */
    private static long painted;
    /**
     * lastLoad stays 0 until the first sample, which then yields no CPU reading.
     */
    private static long lastLoad;
    private static long lastCpuNs;
    /**
     * -1 means no reading and is shown as a dash.
     */
    private static double cpu = -1;
    private static double gpu = -1;
    /** Rebuilt once per load sample rather than each frame. */
    private static Component cpuText = NONE;
    private static Component gpuText = NONE;

    public ProgressScreen() {
        super(Component.translatable("zakoopt.bench.title"));
    }

    /** Whether a progress panel was painted recently. */
    public static boolean open() {
        // Painted within the last two seconds.
        return System.nanoTime() - painted < 2_000_000_000L;
    }

    /** Phase (left) and its note (right, dimmer). */
    protected Component stage() {
        return Bench.status().stage();
    }

    protected Component note() {
        return Bench.status().note();
    }

    protected int percent() {
        return Bench.status().percent();
    }

    protected Component hint() {
        return Component.translatable("zakoopt.bench.hands");
    }

    @Override
    protected boolean overScene() {
        return true;
    }

    @Override
    protected void paint(Canvas c) {
        // Stamped before the debug check, so open() stays true while the panel is hidden.
        painted = System.nanoTime();
        // The panel steps aside while the debug toggle is visible.
        if (DebugToggle.visible()) return;
        load();

        // At most 300 px wide, leaving 8 px on each side of narrow screens.
        int w = Math.min(WIDTH, width - 16);
        int inner = w - 16;
        // Legend rows are counted first so the panel height fits them.
        int frameRows = legendRows(FRAME_LEGEND, inner);
        int memoryRows = legendRows(MEMORY_LEGEND, inner);
        // 153 px of fixed rows plus 8 per legend row. One row each gives 169.
        int h = 153 + 8 * (frameRows + memoryRows);
        int x = 8;
        // Centred, but kept 78 px clear of the bottom. The 8 px top margin wins on short screens.
        int y = Math.max(8, Math.min(height / 2 - h / 2, height - 78 - h));
        int left = x + 8;

        frame(c, x, y, x + w, y + h);
        // The stage is cut to leave room for the note.
        Component note = note();
        int noteWidth = font.width(note);
        // The stage gets the inner width minus the note and a 6 px gap.
        FormattedCharSequence stage = firstLine(stage(), noteWidth > 0 ? inner - noteWidth - 6 : inner);
        c.text(stage, left, y + 6, STRONG);
        if (noteWidth > 0) c.text(note, left + font.width(stage) + 6, y + 6, MUTED);
        if (percent() >= 0) {
            int bar = y + 18;
            c.fill(left, bar, left + inner, bar + 4, OFF);
            // Capped at 100 so the fill never passes the track.
            c.fill(left, bar, left + inner * Math.min(percent(), 100) / 100, bar + 4, ACCENT);
        }
        // FPS drawn at double scale, frame time beside it.
        Component fps = FrameGraph.fps();
        c.text(fps, left, y + 26, STRONG, 2f);
        // The fps text is drawn at double scale, so its width is doubled here.
        c.text(FrameGraph.frame(), left + font.width(fps) * 2 + 6, y + 33, MUTED);

        int row = y + 46 + FRAMES;
        FrameGraph.draw(c, left, row, inner, FRAMES);
        row = legend(c, left, row + 3, inner, FRAME_LEGEND, FRAME_COLORS) + 1;

        // Two equal cells with a 10 px gap. The GPU cell ends at the right edge.
        int cell = (inner - 10) / 2;
        load(c, left, row, cell, CPU, cpu, cpuText);
        load(c, left + inner - cell, row, cell, GPU, gpu, gpuText);

        row += 11;
        int title = font.width(MEMORY_TITLE);
        c.text(MEMORY_TITLE, left, row, MUTED);
        c.fill(left + title + 4, row + 4, left + inner, row + 5, LINE);

        row += 28;
        MemoryGraph.draw(c, left, row, inner, MEMORY);
        row = legend(c, left, row + 3, inner, MEMORY_LEGEND, MEMORY_COLORS) + 1;

        c.text(MemoryGraph.label(), left, row, TEXT);
        c.text(MemoryGraph.garbage(), left, row + 10, MUTED);

        // Cut to the width like the rows above, not drawn straight through the frame's edge.
        c.text(firstLine(hint(), inner), left, row + 21, DIM);
    }

    private static void load() {
        long now = System.nanoTime();
        if (now - lastLoad < LOAD_NS) return;
        // Only the CPU time of the painting thread, so the figure is one thread's load. 400 ms
        // over 500 ms gives 80%.
        long cpuNs = ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
        // No reading on the first sample, or when the runtime returns -1 for CPU time.
        cpu = lastLoad != 0 && lastCpuNs > 0 && cpuNs >= 0
                ? (cpuNs - lastCpuNs) * 100.0 / (now - lastLoad) : -1;
        lastCpuNs = cpuNs;
        lastLoad = now;
        gpu = GpuLoad.get();
        cpuText = percent(cpu);
        gpuText = percent(gpu);
    }

    /** A dash where there is no reading. */
    private static Component percent(double value) {
        // Capped at 100 because summed or thread loads can exceed it.
        return value < 0 ? NONE : Component.literal(Math.round(Math.min(value, 100)) + "%");
    }

    /** A labelled load bar with a whole-percent figure. */
    private void load(Canvas c, int x, int y, int width, Component name, double value, Component text) {
        int bar = x + font.width(name) + 4;
        int end = x + width - font.width("100%") - 4;
        c.text(name, x, y, TEXT);
        c.fill(bar, y + 1, end, y + 6, TRACK);
        // Only positive readings draw a fill, so -1 leaves an empty track.
        if (value > 0) {
            c.fill(bar, y + 1, bar + (int) ((end - bar) * Math.min(value, 100) / 100), y + 6, ACCENT);
        }
        c.text(text, x + width - font.width(text), y, TEXT);
    }

    /** Rows a given set of entries needs at this width, without drawing anything. */
    private int legendRows(Component[] names, int width) {
        // Must wrap exactly as legend does, or the panel height will not match what is drawn.
        int rows = 1;
        int at = 0;
        for (Component name : names) {
            int item = 6 + (int) Math.ceil(font.width(name) * LEGEND);
            // at > 0 keeps an entry wider than the row on the current row instead of leaving an
            // empty row before it.
            if (at > 0 && at + item > width) {
                rows++;
                at = 0;
            }
            at += item + 6;
        }
        return rows;
    }

    /** Draws coloured swatches with their labels, wrapping rows; returns the y below the last row. */
    private int legend(Canvas c, int x, int y, int width, Component[] names, int[] colors) {
        int at = 0;
        for (int i = 0; i < names.length; i++) {
            int item = 6 + (int) Math.ceil(font.width(names[i]) * LEGEND);
            if (at > 0 && at + item > width) {
                y += 8;
                at = 0;
            }
            c.fill(x + at, y + 1, x + at + 4, y + 5, colors[i]);
            c.text(names[i], x + at + 6, y, MUTED, LEGEND);
            at += item + 6;
        }
        return y + 8;
    }

    /** Button that toggles the mod on and off. */
    protected void modToggle(Canvas c, int x, int y, int width) {
        boolean on = ZakoOptConfig.enabled;
        Component toggle = Component.translatable(on
                ? "zakoopt.bench.compare.toggle.on" : "zakoopt.bench.compare.toggle.off");
        button(c, x, y, width, toggle,
                on ? ON : MASTER_OFF, on ? ACCENT : MASTER_OFF_FRAME, true,
                () -> ZakoOptConfig.enabled = !ZakoOptConfig.enabled);
    }

    protected void closed() {
        // Closing cancels the benchmark. The monitor inherits this unless it overrides closed.
        Bench.cancel();
    }

    @Override
    public void onClose() {
        closed();
        super.onClose();
    }
}
