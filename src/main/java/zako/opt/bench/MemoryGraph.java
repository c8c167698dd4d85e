package zako.opt.bench;

import com.sun.management.OperatingSystemMXBean;
import com.sun.management.ThreadMXBean;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.util.List;

import lombok.experimental.UtilityClass;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import zako.opt.Canvas;
import zako.opt.Panel;

/**
 * Heap against committed and process memory, with a stripe at every collection: a
 * leak, headroom too thin, and a fresh GC storm are three different pictures where an
 * FPS number shows three identical zeros.
 */
@UtilityClass
public class MemoryGraph {

    /** How often the graph samples memory. */
    private static final long SAMPLE_NS = 250_000_000;
    /** How long a number on screen stays put before it advances, so it can be read. */
    private static final long LABEL_NS = 500_000_000;
    /** How often the allocation rate and collection count are refreshed. */
    private static final long GARBAGE_NS = 1_000_000_000;
    /**
     * Must stay a power of two, because ring indices are taken with & (HISTORY - 1).
     */
    private static final int HISTORY = 512;
    /**
     * Five ints per rectangle, with up to three rectangles per sample: GC stripe, heap bar and
     * native tick.
     */
    private static final int[] RECTS = new int[5 * HISTORY * 3];

    public static final int HEAP = 0xFF2A6AA0;
    public static final int NATIVE = 0xFFC47A1A;
    public static final int GC = 0xFFA89880;

    private static final float[] used = new float[HISTORY];
    private static final float[] committed = new float[HISTORY];
    private static final float[] process = new float[HISTORY];
    private static final boolean[] gc = new boolean[HISTORY];

    private static final List<GarbageCollectorMXBean> GCS = ManagementFactory.getGarbageCollectorMXBeans();

    // Null where the platform bean lacks the com.sun extensions.
    static final OperatingSystemMXBean OS = ManagementFactory
            .getOperatingSystemMXBean() instanceof OperatingSystemMXBean os ? os : null;

    private static int samples;
    private static long lastSample;
    private static long lastLabel;
    private static long lastGarbage;
    /**
     * -1 until the first sample, so that sample never draws a collection stripe.
     */
    private static long gcCount = -1;
    /** Collection count at the last garbage label; {@code -1} before the first. */
    private static long gcAtGarbage = -1;
    private static long allocated = -1;
    /** Frames since {@link #allocated} was read. */
    private static int garbageFrames;
    /**
     * Null where the platform bean lacks the com.sun extensions, which makes the allocation rate a
     * dash.
     */
    private static final ThreadMXBean THREADS = ManagementFactory.getThreadMXBean() instanceof ThreadMXBean t ? t : null;
    private static Component label = Component.empty();
    private static Component garbage = Component.empty();

    /**
     * lastLabel is kept, so a fresh label can lag up to LABEL_NS after a reset.
     */
    public static void reset() {
        samples = 0;
        lastSample = 0;
        lastGarbage = 0;
        gcCount = -1;
        gcAtGarbage = -1;
        allocated = -1;
        garbageFrames = 0;
        label = Component.empty();
        garbage = Component.empty();
    }

    /** Bytes this thread allocated for its whole life, so never reset; {@code -1}
     *  where the runtime does not count them. */
    private static long allocatedBytes() {
        try {
            return THREADS == null ? -1 : THREADS.getCurrentThreadAllocatedBytes();
        } catch (UnsupportedOperationException e) {
            return -1;
        }
    }

    public static void frame(long now) {
        // Counted every frame, so the allocation rate is per frame.
        garbageFrames++;
        // Memory is sampled at most every 250 ms. Frames in between only bump the frame counter.
        if (now - lastSample < SAMPLE_NS) return;
        lastSample = now;
        Runtime rt = Runtime.getRuntime();
        long count = 0;
        // A bean reports -1 when its count is undefined. That is clamped so it cannot lower the
        // total.
        for (GarbageCollectorMXBean bean : GCS) count += Math.max(0, bean.getCollectionCount());
        // samples keeps growing, and the mask wraps it into the ring.
        int i = samples++ & (HISTORY - 1);
        // In MiB: 536,870,912 bytes gives 512.0.
        used[i] = (rt.totalMemory() - rt.freeMemory()) / 1_048_576f;
        committed[i] = rt.totalMemory() / 1_048_576f;
        // Zero without the OS bean. The native tick is then skipped in draw.
        process[i] = OS == null ? 0 : OS.getCommittedVirtualMemorySize() / 1_048_576f;
        // A stripe marks a sample whose total collection count changed since the previous sample.
        gc[i] = gcCount >= 0 && count != gcCount;
        gcCount = count;

        // Native memory is shown as process memory minus committed heap, clamped at zero.
        if (now - lastLabel >= LABEL_NS) {
            lastLabel = now;
            label = Component.translatable("zakoopt.bench.memory",
                    Component.literal(String.valueOf((int) used[i])).withColor(HEAP),
                    String.valueOf(rt.maxMemory() >> 20),
                    OS == null ? Component.literal("?")
                            : size(Math.max(0, process[i] - committed[i])).withColor(NATIVE));
        }
        // This sits after the sampling early return, so it runs only on sampling frames and count
        // is this sample's total.
        if (now - lastGarbage >= GARBAGE_NS) {
            long bytes = allocatedBytes();
            // Unmeasurable stays a dash: a zero here would pose a number that never existed.
            String rate = allocated < 0 || bytes < 0 || garbageFrames == 0 ? "—"
                    : String.valueOf(Math.round((bytes - allocated) / 1024.0 / garbageFrames));
            // A dash, not a zero: the first interval only sets the baseline.
            Component gcs = gcAtGarbage < 0 ? Component.literal("—") : times(count - gcAtGarbage);
            allocated = bytes;
            garbageFrames = 0;
            gcAtGarbage = count;
            lastGarbage = now;
            garbage = Component.translatable("zakoopt.bench.garbage", rate, gcs);
        }
    }

    public static Component label() {
        return label;
    }

    public static Component garbage() {
        return garbage;
    }

    /** The tallest visible committed or native sample sets the scale. */
    public static void draw(Canvas c, int x, int bottom, int width, int height) {
        c.fill(x, bottom - height, x + width, bottom, Panel.LINE);
        // n never exceeds samples, so only written slots are read before the ring fills.
        int n = Math.min(samples, Math.min(width, HISTORY));
        float scale = 1;
        for (int k = samples - n; k < samples; k++) {
            int i = k & (HISTORY - 1);
            // Scale starts at 1 MiB so it is never zero. Used heap never exceeds committed, so the
            // heap bar fits.
            scale = Math.max(scale, Math.max(committed[i], process[i] - committed[i]));
        }
        int at = 0;
        for (int k = samples - n; k < samples; k++) {
            int i = k & (HISTORY - 1);
            // The newest sample lands at x + width - 1.
            int cx = x + width - (samples - k);
            if (gc[i]) at = Canvas.rect(RECTS, at, cx, bottom - height, cx + 1, bottom, GC);
            at = Canvas.rect(RECTS, at, cx, y(bottom, height, used[i], scale), cx + 1, bottom, HEAP);
            if (OS != null) {
                int ny = y(bottom, height, process[i] - committed[i], scale);
                at = Canvas.rect(RECTS, at, cx, ny, cx + 1, ny + 1, NATIVE);
            }
        }
        // at counts ints, so dividing by five gives rectangles.
        c.fills(RECTS, at / 5);
    }

    private static int y(int bottom, int height, float mb, float scale) {
        // Clamped to between 1 px and the full height.
        return bottom - Math.max(1, Math.min(height, Math.round(mb / scale * height)));
    }

    private static MutableComponent size(float mb) {
        // Tenths of a GiB: 1536 MB gives 15, shown as 1.5.
        long tenths = Math.round(mb / 102.4);
        return mb < 1024
                ? Component.translatable("zakoopt.bench.mb", (int) mb)
                : Component.translatable("zakoopt.bench.gb", tenths / 10, tenths % 10);
    }

    /** {@code "time"} pluralised by its own value */
    private static Component times(long n) {
        // Exactly 1 has its own form. Others go by their last digits: 21 is "one", 22 is "few", 12
        // and 5 are "many".
        String form = n == 1 ? "once"
                : n % 10 == 1 && n % 100 != 11 ? "one"
                : n % 10 >= 2 && n % 10 <= 4 && (n % 100 < 12 || n % 100 > 14) ? "few" : "many";
        return Component.translatable("zakoopt.bench.times." + form, n);
    }
}
