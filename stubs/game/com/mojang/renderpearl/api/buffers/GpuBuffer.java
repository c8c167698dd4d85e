// Stand-in for the game's GpuBuffer: the bytes it was made with; it is on no GPU.
package com.mojang.renderpearl.api.buffers;

import java.nio.ByteBuffer;

public class GpuBuffer implements AutoCloseable {
    public final String label;
    public final int size;
    public boolean closed;

    public GpuBuffer(String label, ByteBuffer data) {
        this.label = label;
        this.size = data == null ? 0 : data.remaining();
    }

    public GpuBufferSlice slice() {
        return new GpuBufferSlice(this, 0, size);
    }

    @Override
    public void close() {
        closed = true;
    }
}
