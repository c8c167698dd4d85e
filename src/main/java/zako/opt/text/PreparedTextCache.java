package zako.opt.text;

import lombok.experimental.UtilityClass;

import net.minecraft.util.FormattedCharSequence;

/** Prepared text kept for the texts that do not change. */
@UtilityClass
public class PreparedTextCache {
    private static volatile int generation;

    /** A stable text's prepared form, for the place, colour and look it was prepared with, in one generation. */
    private record Kept(int generation, float x, float y, int color, boolean dropShadow, boolean includeEmpty, int background, Object prepared) {
    }

    /** Changes whenever prepared text goes stale, so that holders of prepared glyphs drop them. */
    public int generation() {
        return generation;
    }

    /** Prepared text goes stale: the fonts were loaded again. */
    public void stale() {
        generation++;
    }

    /** The prepared form kept on a stable text for these arguments in this generation, or null. */
    public Object prepared(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, boolean includeEmpty, int background) {
        if (!(text instanceof StableText stable) || !StableText.isStable(text)
                || !(stable.prepared() instanceof Kept kept) || !kept.equals(new Kept(generation, x, y, color, dropShadow, includeEmpty, background, kept.prepared))) return null;
        return kept.prepared;
    }

    /** Keeps a stable text's prepared form; other texts are not kept. */
    public void keep(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, boolean includeEmpty, int background, Object prepared) {
        if (text instanceof StableText stable && StableText.isStable(text))
            stable.prepared(new Kept(generation, x, y, color, dropShadow, includeEmpty, background, prepared));
    }
}
