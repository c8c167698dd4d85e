// Stand-in for the game's ByteBufferBuilder: native memory that grows as vertices are written; it
// may move when it grows.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

import org.lwjgl.system.MemoryUtil;

public class ByteBufferBuilder implements AutoCloseable {
    private long pointer;
    private int capacity;
    private int writeOffset;

    public ByteBufferBuilder(int capacity) {
        this.capacity = capacity;
        pointer = MemoryUtil.nmemAlloc(capacity);
    }

    /** The address of {@code bytes} more bytes at the end of what was written. */
    public long reserve(int bytes) {
        if (writeOffset + bytes > capacity) {
            capacity = Math.max(capacity * 2, writeOffset + bytes);
            pointer = MemoryUtil.nmemRealloc(pointer, capacity);
        }
        writeOffset += bytes;
        return pointer + writeOffset - bytes;
    }

    ByteBuffer written() {
        return MemoryUtil.memByteBuffer(pointer, writeOffset);
    }

    @Override
    public void close() {
        MemoryUtil.nmemFree(pointer);
    }
}
