package zako.opt.text;

import lombok.experimental.UtilityClass;

/** Prepared text kept for the texts that do not change. */
@UtilityClass
public class PreparedTextCache {
    private static volatile int generation;

    /** Changes whenever prepared text goes stale, so that holders of prepared glyphs drop them. */
    public int generation() {
        return generation;
    }
}
