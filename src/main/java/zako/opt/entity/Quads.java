/*
 * Static helpers that return a baked quad's face direction and one vertex's z coordinate.
 */
package zako.opt.entity;

import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.core.Direction;

/// Small accessors for [BakedQuad] data.
public final class Quads {
    private Quads() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    public static Direction direction(BakedQuad q) {
        return q.direction();
    }

    /**
     * v is the vertex index, passed straight to position with no range check here.
     */
    public static float z(BakedQuad q, int v) {
        return q.position(v).z();
    }
}
