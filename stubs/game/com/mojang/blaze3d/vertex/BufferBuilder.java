// Stand-in for the game's BufferBuilder: writes each vertex's attributes in its format's layout.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.vertex.VertexFormat;
import com.mojang.renderpearl.api.vertex.VertexFormatElement;

import net.caffeinemc.mods.sodium.api.vertex.buffer.VertexBufferWriter;

import org.joml.Matrix3x2f;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.joml.Vector2f;

/** With Sodium installed, it also takes raw vertices, as Sodium's own builder does. */
public class BufferBuilder implements VertexConsumer, VertexBufferWriter {
    private final ByteBufferBuilder buffer;
    private final VertexFormat format;
    private final int vertexSize;
    private int vertices;
    /** The address of the vertex being written. */
    private long vertexPointer = -1;
    /** Elements of that vertex still to be written after its position. */
    private int elementsToFill;

    /**
     * The mode is not kept, while the game's builder keeps it for the primitive type it builds.
     */
    public BufferBuilder(ByteBufferBuilder buffer, VertexFormat.Mode mode, VertexFormat format) {
        this.buffer = buffer;
        this.format = format;
        this.vertexSize = format.getVertexSize();
    }

    private void put(VertexFormatElement element, float... values) {
        if (!format.contains(element)) return;
        long at = vertexPointer + format.getOffset(element);
        for (int i = 0; i < values.length; i++) MemoryUtil.memPutFloat(at + 4L * i, values[i]);
    }

    private void put(VertexFormatElement element, int value) {
        if (format.contains(element)) MemoryUtil.memPutInt(vertexPointer + format.getOffset(element), value);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertexPointer = buffer.reserve(vertexSize);
        vertices++;
        // This count is never checked here, while the game throws when a vertex is left with
        // elements unwritten.
        elementsToFill = format.elements().size() - 1;
        put(VertexFormatElement.POSITION, x, y, z);
        return this;
    }

    @Override
    public VertexConsumer addVertexWith2DPose(Matrix3x2f pose, float x, float y) {
        Vector2f p = pose.transformPosition(new Vector2f(x, y));
        return addVertex(p.x, p.y, 0);
    }

    @Override
    public VertexConsumer setColor(int argb) {
        put(VertexFormatElement.COLOR, net.minecraft.util.ARGB.toABGR(argb));
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        put(VertexFormatElement.UV0, u, v);
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int overlay) {
        put(VertexFormatElement.UV1, overlay);
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        put(VertexFormatElement.UV2, packedLight);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        put(VertexFormatElement.NORMAL, packNormal(x) | packNormal(y) << 8 | packNormal(z) << 16);
        return this;
    }

    @Override
    public void push(MemoryStack stack, long pointer, int count, VertexFormat format) {
        int size = count * vertexSize;
        long at = buffer.reserve(size);
        MemoryUtil.memCopy(pointer, at, size);
        vertices += count;
        vertexPointer = at + size - vertexSize;
    }

    private static int packNormal(float value) {
        return (int) (Math.max(-1F, Math.min(1F, value)) * 127F) & 255;
    }

    /** The vertices written, or null when there are none. */
    public MeshData build() {
        if (vertices == 0) return null;
        return new MeshData(buffer.written(), new MeshData.DrawState(vertices));
    }
}
