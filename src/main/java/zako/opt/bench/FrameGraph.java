/*
 * Draws recent frame times as one-pixel columns, each scaled and coloured by its ratio to the
 * median frame time, and caches the fps and frame-time labels. draw fetches up to width frames
 * from Bench, sorts a copy to find the median, then batches every column into one fill call. fps()
 * rebuilds both labels at most every half second, and frame() only returns what fps() last built,
 * so call fps() first.
 */
package zako.opt.bench;

import java.util.Arrays;

import lombok.experimental.UtilityClass;

import net.minecraft.network.chat.Component;

import zako.opt.Canvas;
import zako.opt.Panel;

/**
 * Recent frame times, one column per frame, drawn into any box.
 */
@UtilityClass
public class FrameGraph {

    /** How long a label stays on screen before it is refreshed. */
    private static final long LABEL_NS = 500_000_000;

    /** Bar colours by frame time relative to the median. */
    public static final int SMOOTH = 0xFF3A8A3A;
    public static final int STUTTER = 0xFFD08A1A;
    public static final int BIG_STUTTER = 0xFFB0502A;

    private static final long[] frames = new long[1024];
    private static final long[] sorted = new long[1024];
    /**
     * Five ints per rectangle, enough for all 1024 columns.
     */
    private static final int[] RECTS = new int[5120];

    private static long lastLabel;
    private static Component fps = Component.empty();
    private static Component frame = Component.empty();

    public static void draw(Canvas c, int x, int bottom, int width, int height) {
        c.fill(x, bottom - height, x + width, bottom, Panel.LINE);
        int n = Bench.lastFrames(frames, Math.min(width, frames.length));
        if (n == 0) return;

        System.arraycopy(frames, 0, sorted, 0, n);
        Arrays.sort(sorted, 0, n);
        // The floor of 1 keeps all-zero frame times from dividing by zero.
        double median = Math.max(sorted[n / 2], 1);
        int at = 0;
        for (int i = 0; i < n; i++) {
            double ratio = frames[i] / median;
            // A frame three times the median fills the box: with height 24, a ratio of 1.5 gives
            // 12 pixels. Bars are never shorter than one pixel.
            int h = (int) Math.max(1, Math.min(height, ratio / 3 * height));
            // Columns are right-aligned, so the last frame lands at x + width - 1.
            int column = x + width - n + i;
            at = Canvas.rect(RECTS, at, column, bottom - h, column + 1, bottom,
                    ratio >= 2.5 ? BIG_STUTTER : ratio >= 1.5 ? STUTTER : SMOOTH);
        }
        c.fills(RECTS, n);
    }

    public static Component fps() {
        long now = System.nanoTime();
        if (now - lastLabel >= LABEL_NS) {
            lastLabel = now;
            double recent = Bench.recentFps();
            // Frame time in tenths of a millisecond.
            long tenths = recent > 0 ? Math.round(10_000 / recent) : 0;
            fps = Component.translatable("zakoopt.bench.fps", Math.round(recent));
            frame = Component.translatable("zakoopt.bench.frame", tenths / 10, tenths % 10);
        }
        return fps;
    }

    public static Component frame() {
        return frame;
    }
}
