package zako.opt.gl;

import lombok.experimental.UtilityClass;

import zako.opt.ZakoOptConfig;

/**
 * Decides from the frame times whether the immediate ring pays: a window of frames with the ring,
 * then one without, and the ring stays if its frames were not slower.
 */
@UtilityClass
public class RingAutoTune {
    /** Frames measured on each side. */
    private static final int WINDOW = 300;

    private static int frames;
    private static long last;
    private static long with;
    private static long without;
    /** Null while still deciding. */
    private static Boolean verdict;

    /** One frame of the decision; nothing once it is made. */
    public void frame() {
        if (verdict != null) return;
        long now = System.nanoTime();
        if (last != 0) {
            if (frames < WINDOW) with += now - last;
            else without += now - last;
            frames++;
        }
        last = now;
        if (frames == 2 * WINDOW) verdict = with <= without;
    }

    /** The ring runs while its side is measured and, after that, if it won; never without the ring's classes. */
    public boolean ringAllowed() {
        return ZakoOptConfig.RING_PRESENT && (verdict == null ? frames < WINDOW : verdict);
    }
}
