/*
 * Sends raw vertex memory to a consumer through Sodium's vertex writer: accepts tests whether the
 * consumer can be wrapped as one, and push hands it count vertices of the format in a single call.
 */
package zako.opt.gl;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import lombok.experimental.UtilityClass;

import net.caffeinemc.mods.sodium.api.vertex.buffer.VertexBufferWriter;

import org.lwjgl.system.MemoryStack;

/** Whole vertices handed to Sodium's vertex writer, which every Sodium buffer is. */
@UtilityClass
public class SodiumVertices {
    public boolean accepts(VertexConsumer dst) {
        return VertexBufferWriter.tryOf(dst) != null;
    }

    /**
     * Meant for a consumer that accepts answered true for; it wraps with of rather than tryOf, so
     * no null check is made here.
     */
    public void push(VertexConsumer dst, MemoryStack stack, long vertices, int count, VertexFormat format) {
        VertexBufferWriter.of(dst).push(stack, vertices, count, format);
    }
}
