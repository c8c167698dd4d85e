/*
 * Holds one constant that aliases DefaultVertexFormat.ENTITY, so callers share that format rather
 * than naming it directly.
 */
package zako.opt.entity;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.vertex.VertexFormat;

/// The vertex format used for entity rendering.
public final class EntityFormat {
    /**
     * Throws so that reflective construction also fails.
     */
    private EntityFormat() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static final VertexFormat FORMAT = DefaultVertexFormat.ENTITY;
}
