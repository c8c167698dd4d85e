package zako.opt.bench;

import java.util.Locale;

/** One entry per way of watching a benchmark run. */
public enum BenchView {
    NONE,
    TERRAIN,
    OVERVIEW,
    CROWD,
    ITEMS,
    BLOCKS,
    PISTONS,
    HOLOGRAMS;

    /** Lower-case name, used as a key suffix. */
    public String key() {
        // Locale.ROOT keeps the key the same whatever the default locale is.
        return name().toLowerCase(Locale.ROOT);
    }
}
