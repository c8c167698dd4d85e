// Stand-in for Sodium's ChunkModelBuilder: it keeps the vertices written into it, position, colour,
// texture, light and normal each.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.buffers;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.caffeinemc.mods.sodium.client.render.chunk.terrain.material.Material;
import net.caffeinemc.mods.sodium.client.render.chunk.translucent_sorting.TranslucentGeometryCollector;

import org.joml.Matrix3x2f;

public class ChunkModelBuilder implements VertexConsumer {
    /** Eleven floats a vertex: x, y, z, colour, u, v, light, nx, ny, nz, unused. */
    public final List<float[]> vertices = new ArrayList<>();

    /**
     * Material and collector are ignored here; Sodium returns a separate consumer writing quads
     * for that material.
     */
    public VertexConsumer asFallbackVertexConsumer(Material material, TranslucentGeometryCollector collector) {
        return this;
    }

    private float[] last() {
        return vertices.getLast();
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices.add(new float[] {x, y, z, 0, 0, 0, 0, 0, 0, 0, 0});
        return this;
    }

    @Override
    public VertexConsumer addVertexWith2DPose(Matrix3x2f pose, float x, float y) {
        return addVertex(x, y, 0);
    }

    @Override
    public VertexConsumer setColor(int argb) {
        last()[3] = Float.intBitsToFloat(argb);
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        last()[4] = u;
        last()[5] = v;
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        last()[6] = Float.intBitsToFloat(packedLight);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        last()[7] = x;
        last()[8] = y;
        last()[9] = z;
        return this;
    }
}
