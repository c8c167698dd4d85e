/*
 * Draws moving blocks that use SingleVariant models from vertices captured once, instead of
 * walking the model every frame. render goes through the frame's moving-block submits and looks up
 * cached layers by block state and tint. On a miss it captures the model through temporary build
 * buffers, then copies each layer into the output with the submit's pose and light. Captured
 * vertices live in native memory owned by the cache, which is freed on LRU eviction past 1024
 * entries or when the model changes. LOOKUP and TMP are shared static scratch objects reused on
 * every call.
 */
package zako.opt.block;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import com.mojang.renderpearl.api.vertex.VertexFormatElement;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.experimental.UtilityClass;

import net.fabricmc.fabric.api.renderer.v1.render.RenderLayerHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.block.model.SingleVariant;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

import zako.opt.feature.Features;
import zako.opt.gl.RawVertices;

/**
 * A flying block is just a normal block model passing through the build
 * buffers every frame. We capture the model once with the build pipeline
 * itself, then after that replay the finished vertices while remapping position
 * and light. A moving block no longer costs a model walk each frame.
 */
@UtilityClass
public class MovingBlockCache {
    /** Finished vertices of one render layer. */
    private record Layer(RenderType type, ByteBuffer vertices, int count) {
    }

    /**
     * Keeps the model object the layers came from, so render can recapture when the dispatcher
     * returns a different object for the same key.
     */
    private record Entry(BlockStateModel model, Layer[] layers) {
    }

    /** Block state plus biome tint identifies the colour of a model. */
    private static final class Key {
        BlockState state;
        int tint;

        public Key(final BlockState state, final int tint) {
            this.state = state;
            this.tint = tint;
        }

        /**
         * Equal when tints match and states are equal, with two null states counting as equal, so
         * the reused LOOKUP finds stored keys by value.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof final Key other)) return false;
            if (this.tint != other.tint) return false;
            if (this.state == null ? other.state != null : !this.state.equals(other.state)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // For tint 5 and a state hashing to h, the result is (1 * 59 + 5) * 59 + h = 3776 + h;
            // a null state uses 43.
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.tint;
            result = result * PRIME + (this.state == null ? 43 : this.state.hashCode());
            return result;
        }
    }

    /**
     * Access-ordered, so the eldest entry is the least recently used; once a put makes size 1025,
     * that entry's native vertices are freed before it is dropped.
     */
    private static final Map<Key, Entry> CACHE = new LinkedHashMap<>(64, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<Key, MovingBlockCache.Entry> eldest) {
            if (size() <= 1024) return false;
            free(eldest.getValue());
            return true;
        }
    };

    /** Reused across frames so lookups do not allocate. */
    private static final Key LOOKUP = new Key(null, 0);

    private static final Vector3f TMP = new Vector3f();

    /**
     * Render the frame's moving blocks. Submits handled here are removed from
     * the list; anything not cacheable stays for vanilla.
     */
    public static void render(final List<SubmitNodeStorage.MovingBlockSubmit> submits, final MultiBufferSource.BufferSource buffers,
            final BlockRenderDispatcher dispatcher) {
        // Returning here leaves the list untouched, so vanilla draws every submit.
        if (!Features.MOVING_BLOCK_CACHE.on || submits.isEmpty()) return;

        submits.removeIf(submit -> {
            final MovingBlockRenderState state = submit.movingBlockRenderState();
            final BlockStateModel model = dispatcher.getBlockModel(state.blockState);
            // Only SingleVariant models are cached. Returning false leaves the submit in the list
            // for vanilla.
            if (!(model instanceof SingleVariant)) return false;

            // The tint is the block colour at tint index 0 for this state and position.
            LOOKUP.state = state.blockState;
            LOOKUP.tint = Minecraft.getInstance().getBlockColors()
                    .getColor(state.blockState, state, state.blockPos, 0);
            Entry entry = CACHE.get(LOOKUP);
            // The stored key is a fresh copy because LOOKUP is overwritten by the next submit, and
            // a key changed in place would corrupt the map.
            if (entry == null || entry.model != model) {
                if (entry != null) free(entry);
                entry = capture(state, model, dispatcher);
                CACHE.put(new Key(LOOKUP.state, LOOKUP.tint), entry);
            }

            // Every layer's buffer is checked before any is written, so a block is drawn whole
            // from the cache or left entirely to vanilla; the capture stays cached either way.
            for (final Layer layer : entry.layers())
                if (!RawVertices.accepts(buffers.getBuffer(layer.type), layer.type.format()))
                    return false;

            // Light is computed once per submit and written into every vertex whose format has
            // UV2.
            final int light = LevelRenderer.getLightColor(LevelRenderer.BrightnessGetter.DEFAULT, state, state.blockState, state.blockPos);
            for (final Layer layer : entry.layers())
                emit(layer, submit.pose(), light, buffers.getBuffer(layer.type));
            return true;
        });
    }

    /**
     * Called on eviction and on replacement; the entry must not be emitted afterwards.
     */
    private static void free(final Entry entry) {
        for (final Layer layer : entry.layers()) MemoryUtil.memFree(layer.vertices);
    }

    /** Record the model through the build buffers, then keep the finished vertices. */
    private static Entry capture(final MovingBlockRenderState state, final BlockStateModel model, final BlockRenderDispatcher dispatcher) {
        // Each render type the model asks for gets its own storage, starting at 1024 bytes, plus a
        // builder in that type's mode and format.
        final Map<RenderType, ByteBufferBuilder> bytes = new LinkedHashMap<>();
        final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
        final MultiBufferSource source = type -> builders.computeIfAbsent(type, t -> {
            final ByteBufferBuilder b = new ByteBufferBuilder(1024);
            bytes.put(t, b);
            return new BufferBuilder(b, t.mode(), t.format());
        });
        // The identity PoseStack keeps vertices in block-local space, so one capture serves every
        // position.
        dispatcher.getModelRenderer().render(state, model, state.blockState, state.blockPos, new PoseStack(),
                RenderLayerHelper.movingDelegate(source), false, state.blockState.getSeed(state.randomSeedPos), OverlayTexture.NO_OVERLAY);

        final List<Layer> layers = new ArrayList<>();
        builders.forEach((type, builder) -> {
            // A null mesh means the layer got no vertices and is skipped. The data is copied
            // because the mesh closes at the end of this block and its storage closes right after.
            try (MeshData mesh = builder.build()) {
                if (mesh == null) return;
                final ByteBuffer src = mesh.vertexBuffer();
                final ByteBuffer copy = MemoryUtil.memAlloc(src.remaining());
                MemoryUtil.memCopy(src, copy);
                layers.add(new Layer(type, copy, mesh.drawState().vertexCount()));
            }
        });
        // This runs only after every builder has been built and copied, because the builders write
        // into this storage.
        bytes.values().forEach(ByteBufferBuilder::close);
        return new Entry(model, layers.toArray(new Layer[0]));
    }

    /** Copy vertices into the output, moving position and forcing the block light. */
    private static void emit(final Layer layer, final Matrix4f pose, final int light, final VertexConsumer target) {
        final VertexFormat format = layer.type.format();
        final int stride = format.getVertexSize();
        final int pos = format.getOffset(VertexFormatElement.POSITION);
        // -1 marks a format without UV2 and skips the light write.
        final int uv2 = format.contains(VertexFormatElement.UV2) ? format.getOffset(VertexFormatElement.UV2) : -1;

        // For example, 24 vertices with a 28-byte stride copy 672 bytes onto the stack.
        final int size = layer.count * stride;
        try (final MemoryStack stack = MemoryStack.stackPush()) {
            final long dst = stack.nmalloc(16, size);
            // Editing a copy keeps the cached vertices untransformed for the next frame.
            MemoryUtil.memCopy(MemoryUtil.memAddress(layer.vertices), dst, size);
            final long end = dst + size;
            for (long v = dst; v < end; v += stride) {
                pose.transformPosition(MemoryUtil.memGetFloat(v + pos), MemoryUtil.memGetFloat(v + pos + 4),
                        MemoryUtil.memGetFloat(v + pos + 8), TMP);
                MemoryUtil.memPutFloat(v + pos, TMP.x);
                MemoryUtil.memPutFloat(v + pos + 4, TMP.y);
                MemoryUtil.memPutFloat(v + pos + 8, TMP.z);
                if (uv2 >= 0) {
                    MemoryUtil.memPutInt(v + uv2, light);
                }
            }
            // The push happens while the stack frame is still open, because the copy is released
            // when the try block ends.
            RawVertices.push(target, stack, dst, layer.count, format);
        }
    }
}
