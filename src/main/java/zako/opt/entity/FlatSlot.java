package zako.opt.entity;

/// Per-instance slot for a cached flattened-part value, typed [Object].
public interface FlatSlot {
    /**
     * Untyped, so every caller must cast the result itself.
     */
    Object zakoopt$flat();

    void zakoopt$flat(Object flat);
}
