// Stand-in for the game's ByteBufferBuilder: native memory that grows as vertices are written.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

import org.lwjgl.system.MemoryUtil;

public class ByteBufferBuilder implements AutoCloseable {
    ByteBuffer buffer;

    public ByteBufferBuilder(int capacity) {
        buffer = MemoryUtil.memAlloc(capacity);
    }

    ByteBuffer reserve(int bytes) {
        if (buffer.remaining() < bytes) buffer = MemoryUtil.memRealloc(buffer, Math.max(buffer.capacity() * 2, buffer.position() + bytes));
        return buffer;
    }

    @Override
    public void close() {
        MemoryUtil.memFree(buffer);
    }
}
