package zako.opt.gl;

import static org.lwjgl.opengl.GL15C.GL_QUERY_RESULT;
import static org.lwjgl.opengl.GL15C.GL_QUERY_RESULT_AVAILABLE;
import static org.lwjgl.opengl.GL15C.glBeginQuery;
import static org.lwjgl.opengl.GL15C.glEndQuery;
import static org.lwjgl.opengl.GL15C.glGenQueries;
import static org.lwjgl.opengl.GL15C.glGetQueryObjecti;
import static org.lwjgl.opengl.GL33C.GL_TIME_ELAPSED;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.experimental.UtilityClass;

import org.lwjgl.opengl.GL;

import zako.opt.DebugInfo;
import zako.opt.DebugToggle;
import zako.opt.bench.ProgressScreen;

/**
 * Splits the frame into GPU segments with timer queries, for the F3 overlay and for GPU
 * utilization. Queries only run while F3 or the progress screen is open.
 */
@UtilityClass
public final class GpuTimers {

    /** Ring of query sets, so results are read a few frames after they were issued. */
    private static final int SLOTS = 4;
    /**
     * Marks past 64 in a frame are dropped.
     */
    private static final int MARKS = 64;

    private static boolean supported;
    private static boolean checked;
    private static boolean active;
    // Whether the F3 lines are shown; only then are the fine-grained marks recorded.
    private static boolean shown;
    private static int slot;

    /**
     * Filled only once support is confirmed.
     */
    private static final int[][] queries = new int[SLOTS][];
    private static final String[][] names = new String[SLOTS][MARKS];
    private static final int[] counts = new int[SLOTS];
    private static final boolean[] pending = new boolean[SLOTS];

    private static final Object2LongLinkedOpenHashMap<String> totals = new Object2LongLinkedOpenHashMap<>();
    private static long frameTotal;
    private static long frames;
    private static long windowStart;
    private static long lastFrameNs;
    private static long cpuFrameNs;
    private static long cpuFrames;

    private static double utilization = -1;
    private static List<String> lines = List.of();

    static {
        DebugInfo.EXTRA.add(GpuTimers::lines);
    }

    /** Populated once a half second; empty while F3 is not shown. */
    public static List<String> lines() {
        // Lines are kept while hidden and reappear when F3 opens.
        return shown ? lines : List.of();
    }

    /** Percent, or -1 before the first measurement. */
    public static double utilization() {
        return utilization;
    }

    /** Opens a new set of queries. */
    public static void beginFrame() {
        boolean f3 = DebugToggle.visible();
        // Timing runs only while F3 or the progress screen is open.
        active = (f3 || ProgressScreen.open()) && supported();
        shown = active && f3;
        if (!active) {
            lastFrameNs = 0;
            return;
        }
        // CPU frame time, the reference for utilization.
        long now = System.nanoTime();
        // lastFrameNs is zeroed while inactive, so paused time never enters the average.
        if (lastFrameNs != 0) {
            cpuFrameNs += now - lastFrameNs;
            cpuFrames++;
        }
        lastFrameNs = now;
        // Each slot is reused every 4 frames.
        slot = (slot + 1) % SLOTS;
        // Read the slot's previous results before it is reused.
        harvest(slot);
        // Reset only after harvest, which needs the old count.
        counts[slot] = 0;
        mark("before world");
    }

    /** Ends the current segment and starts the next, so passes do not need a paired close. */
    public static void mark(String name) {
        // Without the overlay a single segment covers the frame; utilization needs only the total.
        if (!active || counts[slot] == (shown ? MARKS : 1)) {
            return;
        }
        if (counts[slot] > 0) {
            // Only one GL_TIME_ELAPSED query may be active at a time, so the previous one ends
            // first.
            glEndQuery(GL_TIME_ELAPSED);
        }
        int i = counts[slot]++;
        names[slot][i] = name;
        glBeginQuery(GL_TIME_ELAPSED, queries[slot][i]);
    }

    /** Closes the last segment; its results are read when the slot comes round again. */
    public static void endFrame() {
        if (!active) {
            return;
        }
        if (counts[slot] > 0) {
            glEndQuery(GL_TIME_ELAPSED);
        }
        pending[slot] = true;
        // Marks after endFrame are ignored until the next beginFrame.
        active = false;
        window();
    }

    public static void vanilla(double gpuUtilization) {
        // Overwritten by the next measurement window.
        utilization = gpuUtilization;
    }

    public static boolean supported() {
        if (!checked) {
            checked = true;
            try {
                supported = GL.getCapabilities().OpenGL33 || GL.getCapabilities().GL_ARB_timer_query;
            } catch (IllegalStateException ignored) {
                supported = false;
            }
            if (supported) {
                for (int s = 0; s < SLOTS; s++) {
                    queries[s] = new int[MARKS];
                    glGenQueries(queries[s]);
                }
            }
        }
        return supported;
    }

    private static void harvest(int s) {
        if (!pending[s]) {
            return;
        }
        pending[s] = false;
        int n = counts[s];
        // Segments run in order, so the last one being done means all of them are.
        // Results that are not ready yet are dropped.
        if (n == 0 || glGetQueryObjecti(queries[s][n - 1], GL_QUERY_RESULT_AVAILABLE) == 0) {
            return;
        }
        for (int i = 0; i < n; i++) {
            // Read as unsigned so durations above about 2.1 s do not turn negative.
            long ns = Integer.toUnsignedLong(glGetQueryObjecti(queries[s][i], GL_QUERY_RESULT));
            totals.addTo(names[s][i], ns);
            frameTotal += ns;
        }
        frames++;
    }

    private static void window() {
        long now = System.nanoTime();
        if (windowStart == 0) {
            windowStart = now;
        }
        // A window closes after half a second with at least one harvested frame; until then totals
        // keep adding up.
        if (now - windowStart < 500_000_000L || frames == 0) {
            return;
        }
        // Share of each frame-time the GPU was busy.
        utilization = cpuFrames == 0 ? 0 : Math.min(100,
                (double) frameTotal / frames * 100.0 / ((double) cpuFrameNs / cpuFrames));
        if (shown) {
            formatLines();
        }
        totals.clear();
        cpuFrames = 0;
        cpuFrameNs = 0;
        frames = 0;
        frameTotal = 0;
        windowStart = now;
    }

    private static void formatLines() {
        List<Map.Entry<String, Long>> sorted = new ArrayList<>(totals.entrySet());
        sorted.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<String> parts = new ArrayList<>();
        for (Map.Entry<String, Long> e : sorted) {
            // Average per harvested frame; segments under 0.05 ms are left out.
            double ms = e.getValue() / 1_000_000.0 / frames;
            if (ms >= 0.05) {
                parts.add("%s %.2f".formatted(e.getKey(), ms));
            }
        }
        // Wrapped at about 110 characters per line.
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder("GPU %.2f ms/frame:".formatted(frameTotal / 1_000_000.0 / frames));
        for (String part : parts) {
            // Continuation lines start with a space.
            if (line.length() + part.length() > 110) {
                out.add(line.toString());
                line = new StringBuilder(" ");
            }
            line.append(' ').append(part).append(',');
        }
        // Drops the trailing comma; with no segments it drops the header's colon.
        out.add(line.substring(0, line.length() - 1));
        lines = out;
    }
}
