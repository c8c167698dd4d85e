package zako.opt.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.vertex.VertexFormatElement;

import java.util.List;

import lombok.experimental.UtilityClass;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.ARGB;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

import zako.opt.gl.RawVertices;

/**
 * A model part's cubes written as raw entity vertices and handed to the target buffer in one push,
 * instead of one call per attribute of every vertex.
 */
@UtilityClass
public class FastCubes {
    /** Emits all of the cubes and returns true, or, for a target that takes no raw vertices, emits nothing and returns false. */
    public boolean render(List<ModelPart.Cube> cubes, PoseStack.Pose pose, VertexConsumer consumer, int light, int overlay, int color) {
        var format = EntityFormat.FORMAT;
        if (!RawVertices.accepts(consumer, format)) return false;
        int count = count(cubes);
        if (count == 0) return true;
        long start = RawVertices.scratch((long) count * format.getVertexSize());
        write(start, cubes, pose, light, overlay, color);
        try (var stack = MemoryStack.stackPush()) {
            RawVertices.push(consumer, stack, start, count, format);
        }
        return true;
    }

    /** The vertices of the cubes. */
    public int count(List<ModelPart.Cube> cubes) {
        int count = 0;
        for (var cube : cubes) for (var polygon : cube.polygons) count += polygon.vertices().length;
        return count;
    }

    /** Writes the cubes' vertices as raw entity vertices from {@code v} on; returns where the next vertex goes. */
    public long write(long v, List<ModelPart.Cube> cubes, PoseStack.Pose pose, int light, int overlay, int color) {
        var format = EntityFormat.FORMAT;
        int stride = format.getVertexSize();
        int position = format.getOffset(VertexFormatElement.POSITION), colour = format.getOffset(VertexFormatElement.COLOR),
                uv = format.getOffset(VertexFormatElement.UV0), uv1 = format.getOffset(VertexFormatElement.UV1),
                uv2 = format.getOffset(VertexFormatElement.UV2), normal = format.getOffset(VertexFormatElement.NORMAL);
        int abgr = ARGB.toABGR(color);
        Matrix4f matrix = pose.pose();
        var n = new Vector3f();
        var p = new Vector3f();
        for (var cube : cubes) {
            for (var polygon : cube.polygons) {
                pose.transformNormal(polygon.normal(), n);
                int packed = packed(n.x) | packed(n.y) << 8 | packed(n.z) << 16;
                for (var vertex : polygon.vertices()) {
                    matrix.transformPosition(vertex.worldX(), vertex.worldY(), vertex.worldZ(), p);
                    MemoryUtil.memPutFloat(v + position, p.x);
                    MemoryUtil.memPutFloat(v + position + 4, p.y);
                    MemoryUtil.memPutFloat(v + position + 8, p.z);
                    MemoryUtil.memPutInt(v + colour, abgr);
                    MemoryUtil.memPutFloat(v + uv, vertex.u());
                    MemoryUtil.memPutFloat(v + uv + 4, vertex.v());
                    MemoryUtil.memPutInt(v + uv1, overlay);
                    MemoryUtil.memPutInt(v + uv2, light);
                    MemoryUtil.memPutInt(v + normal, packed);
                    v += stride;
                }
            }
        }
        return v;
    }

    /** A normal's component as the vertex format stores it: a signed byte. */
    private int packed(float value) {
        return (int) (Math.max(-1F, Math.min(1F, value)) * 127F) & 255;
    }
}
