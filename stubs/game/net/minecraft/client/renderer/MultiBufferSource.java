// Stand-in for the game's MultiBufferSource: a vertex consumer for each layer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** The frame's buffers, one per layer. */
    class BufferSource implements MultiBufferSource {
        private final java.util.Map<RenderType, VertexConsumer> buffers = new java.util.HashMap<>();
        private final java.util.function.Function<RenderType, VertexConsumer> make;

        public BufferSource(java.util.function.Function<RenderType, VertexConsumer> make) {
            this.make = make;
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return buffers.computeIfAbsent(type, make);
        }
    }
}
