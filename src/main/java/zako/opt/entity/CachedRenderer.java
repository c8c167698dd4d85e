package zako.opt.entity;

/// Memo of the last renderer looked up and the map it was looked up in.
public interface CachedRenderer {
    Object zakoopt$renderer();

    Object zakoopt$rendererMap();

    /**
     * Sets the map and renderer together. Note the argument order: map first.
     */
    void zakoopt$setRenderer(Object map, Object renderer);
}
