// Stand-in for Sodium's VertexBufferWriter: a vertex consumer that takes whole vertices as raw bytes.
package net.caffeinemc.mods.sodium.api.vertex.buffer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import org.lwjgl.system.MemoryStack;

public interface VertexBufferWriter {
    void push(MemoryStack stack, long pointer, int count, VertexFormat format);

    /**
     * Unlike Sodium, there is no canUseIntrinsics() check: any VertexBufferWriter is returned.
     */
    static VertexBufferWriter tryOf(VertexConsumer consumer) {
        return consumer instanceof VertexBufferWriter writer ? writer : null;
    }

    static VertexBufferWriter of(VertexConsumer consumer) {
        var writer = tryOf(consumer);
        if (writer == null) throw new IllegalArgumentException("not a vertex buffer writer: " + consumer);
        return writer;
    }
}
