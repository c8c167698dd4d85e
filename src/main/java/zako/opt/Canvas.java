package zako.opt;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;

/**
 * The screen's drawing target, in just enough verbs for the monitor. A panel draws only through
 * this; {@link PanelScreen} wraps the vanilla {@code GuiGraphicsExtractor} in one.
 */
public interface Canvas {
    /** A solid rectangle; the color is ARGB. */
    void fill(int x0, int y0, int x1, int y1, int argb);

    /**
     * {@code count} rectangles packed five ints each [x0, y0, x1, y1, argb], drawn in one batch. The
     * default loops {@link #fill}; the vanilla canvas overrides it with a batched submit.
     */
    default void fills(final int[] rects, final int count) {
        // Reads exactly count * 5 ints, so rects must hold at least that many; count 2 reads
        // indices 0 to 9, and count 0 draws nothing.
        for (int i = 0; i < count * 5; i += 5) {
            fill(rects[i], rects[i + 1], rects[i + 2], rects[i + 3], rects[i + 4]);
        }
    }

    /** Appends one packed rect at {@code at} and returns the next free index. See {@link #fills}. */
    static int rect(final int[] rects, final int at, final int x0, final int y0, final int x1, final int y1, final int argb) {
        rects[at] = x0;
        rects[at + 1] = y0;
        rects[at + 2] = x1;
        rects[at + 3] = y1;
        rects[at + 4] = argb;
        // The returned index lets calls chain, so after n rects it is 5 * n. For example, writing
        // at 10 returns 15, and count is that index / 5. The caller sizes the array.
        return at + 5;
    }

    /** Unshadowed text; color is ARGB. */
    void text(Component text, int x, int y, int argb);

    /** Unshadowed styled per-glyph text; color is ARGB. */
    void text(FormattedCharSequence text, int x, int y, int argb);

    /** {@link #text(Component, int, int, int)} at {@code scale}. */
    void text(Component text, int x, int y, int argb, float scale);

    /** An item at {@code (x, y)} drawn at {@code scale}. */
    void item(Item item, int x, int y, float scale);

    /** Stops draws outside the rect. */
    void clip(int x0, int y0, int x1, int y1);

    /** Undoes the innermost {@link #clip}. */
    void unclip();
}
