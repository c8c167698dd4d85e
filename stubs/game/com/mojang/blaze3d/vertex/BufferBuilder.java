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
    private final ByteBufferBuilder bytes;
    private final VertexFormat format;
    private int vertices;
    private int at = -1;

    public BufferBuilder(ByteBufferBuilder bytes, VertexFormat.Mode mode, VertexFormat format) {
        this.bytes = bytes;
        this.format = format;
    }

    private void put(VertexFormatElement element, float... values) {
        if (!format.contains(element)) return;
        int offset = at + format.getOffset(element);
        for (int i = 0; i < values.length; i++) bytes.buffer.putFloat(offset + 4 * i, values[i]);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        bytes.reserve(format.getVertexSize());
        at = bytes.buffer.position();
        bytes.buffer.position(at + format.getVertexSize());
        vertices++;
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
        if (format.contains(VertexFormatElement.COLOR))
            bytes.buffer.putInt(at + format.getOffset(VertexFormatElement.COLOR), net.minecraft.util.ARGB.toABGR(argb));
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        put(VertexFormatElement.UV0, u, v);
        return this;
    }

    @Override
    public VertexConsumer setOverlay(int overlay) {
        if (format.contains(VertexFormatElement.UV1)) bytes.buffer.putInt(at + format.getOffset(VertexFormatElement.UV1), overlay);
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        if (format.contains(VertexFormatElement.UV2)) bytes.buffer.putInt(at + format.getOffset(VertexFormatElement.UV2), packedLight);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        if (format.contains(VertexFormatElement.NORMAL))
            bytes.buffer.putInt(at + format.getOffset(VertexFormatElement.NORMAL), packNormal(x) | packNormal(y) << 8 | packNormal(z) << 16);
        return this;
    }

    @Override
    public void push(MemoryStack stack, long pointer, int count, VertexFormat format) {
        int size = count * this.format.getVertexSize();
        bytes.reserve(size);
        MemoryUtil.memCopy(pointer, MemoryUtil.memAddress(bytes.buffer), size);
        bytes.buffer.position(bytes.buffer.position() + size);
        vertices += count;
    }

    private static int packNormal(float value) {
        return (int) (Math.max(-1F, Math.min(1F, value)) * 127F) & 255;
    }

    /** The vertices written, or null when there are none. */
    public MeshData build() {
        if (vertices == 0) return null;
        return new MeshData(bytes.buffer.duplicate().order(bytes.buffer.order()).flip(), new MeshData.DrawState(vertices));
    }
}
