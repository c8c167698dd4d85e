package zako.opt.block;

import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.experimental.UtilityClass;

import net.fabricmc.fabric.api.renderer.v1.render.RenderLayerHelper;
import net.minecraft.class_1087;
import net.minecraft.class_10893;
import net.minecraft.class_11661;
import net.minecraft.class_11791;
import net.minecraft.class_1921;
import net.minecraft.class_2680;
import net.minecraft.class_287;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_761;
import net.minecraft.class_776;
import net.minecraft.class_9799;
import net.minecraft.class_9801;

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
    private record Layer(class_1921 type, ByteBuffer vertices, int count) {
    }

    /**
     * The model is kept so that a different model object for the same key forces a recapture.
     */
    private record Entry(class_1087 model, Layer[] layers) {
    }

    /** Block state plus biome tint identifies the colour of a model. */
    private static final class Key {
        /**
         * These fields are mutable only so that LOOKUP can be refilled. Keys stored in CACHE are
         * fresh copies and are never changed afterwards.
         */
        class_2680 state;
        int tint;

        public Key(final class_2680 state, final int tint) {
            this.state = state;
            this.tint = tint;
        }

        /**
         * equals and hashCode must both use state and tint, or lookups through LOOKUP stop
         * matching stored keys.
         */
        @Override
        public boolean equals(final Object o) {
            if (o == this) return true;
            if (!(o instanceof final Key other)) return false;
            if (this.tint != other.tint) return false;
            final Object thisState = this.state;
            final Object otherState = other.state;
            if (thisState == null ? otherState != null : !thisState.equals(otherState)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + this.tint;
            final Object thisState = this.state;
            result = result * PRIME + (thisState == null ? 43 : thisState.hashCode());
            return result;
        }
    }

    /**
     * Access order makes the eldest entry the least recently used one. Once there are more than
     * 1024 entries, it is dropped and its native vertex memory is freed.
     */
    private static final Map<Key, Entry> CACHE = new LinkedHashMap<>(64, 0.75F, true) {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<Key, Entry> eldest) {
            if (size() <= 1024) return false;
            free(eldest.getValue());
            return true;
        }
    };

    /** Reused across frames so lookups do not allocate. */
    private static final Key LOOKUP = new Key(null, 0);

    /**
     * Shared scratch vector, so emit must not run on two threads at once.
     */
    private static final Vector3f TMP = new Vector3f();

    /**
     * Render the frame's moving blocks. Submits handled here are removed from
     * the list; anything not cacheable stays for vanilla.
     */
    public static void render(final List<class_11661.class_11790> submits, final class_4597.class_4598 buffers,
            final class_776 dispatcher) {
        if (!Features.MOVING_BLOCK_CACHE.on || submits.isEmpty()) return;

        submits.removeIf(submit -> {
            final class_11791 state = submit.comp_4653();
            final class_1087 model = dispatcher.method_3349(state.field_62247);
            // Only class_10893 models are cached. Returning false leaves the submit in the list
            // for vanilla.
            if (!((Object) model instanceof class_10893)) return false;

            LOOKUP.state = state.field_62247;
            LOOKUP.tint = class_310.method_1551().method_1505()
                    .method_1697(state.field_62247, state, state.field_62246, 0);
            Entry entry = CACHE.get(LOOKUP);
            // The map is keyed on the block state and tint alone, so a model swap arrives here.
            // The replaced entry's native memory is freed first, because put drops the old entry
            // without passing through removeEldestEntry.
            if (entry == null || entry.model != model) {
                if (entry != null) free(entry);
                entry = capture(state, model, dispatcher);
                // A new Key is stored because LOOKUP changes on the next submit and would corrupt
                // the map.
                CACHE.put(new Key(LOOKUP.state, LOOKUP.tint), entry);
            }

            // Every layer is checked before any is emitted, so a submit is either fully drawn here
            // or fully left to vanilla.
            for (final Layer layer : entry.layers())
                if (!RawVertices.accepts(buffers.method_73477(layer.type), layer.type.method_23031()))
                    return false;

            // Light is computed per submit for the current position. The cached light is
            // overwritten in emit.
            final int light = class_761.method_23793(class_761.class_10948.field_58200, state, state.field_62247, state.field_62246);
            for (final Layer layer : entry.layers())
                emit(layer, submit.comp_4652(), light, buffers.method_73477(layer.type));
            return true;
        });
    }

    private static void free(final Entry entry) {
        for (final Layer layer : entry.layers()) MemoryUtil.memFree(layer.vertices);
    }

    /** Record the model through the build buffers, then keep the finished vertices. */
    private static Entry capture(final class_11791 state, final class_1087 model, final class_776 dispatcher) {
        final Map<class_1921, class_9799> bytes = new LinkedHashMap<>();
        final Map<class_1921, class_287> builders = new LinkedHashMap<>();
        // A builder with a 1024-byte start is made lazily, only for the layers the model actually
        // writes.
        final class_4597 source = type -> builders.computeIfAbsent(type, t -> {
            final class_9799 b = new class_9799(1024);
            bytes.put(t, b);
            return new class_287(b, t.method_23033(), t.method_23031());
        });
        // The pose stack is new, so captured positions stay model-local and emit applies the real
        // pose later.
        dispatcher.method_3350().render(state, model, state.field_62247, state.field_62246, new class_4587(),
                RenderLayerHelper.movingDelegate(source), false, state.field_62247.method_26190(state.field_62245), class_4608.field_21444);

        final List<Layer> layers = new ArrayList<>();
        builders.forEach((type, builder) -> {
            // A null mesh adds no layer. The vertices are copied because their storage is closed
            // with the builders below.
            try (class_9801 mesh = builder.method_60794()) {
                if (mesh == null) return;
                final ByteBuffer src = mesh.method_60818();
                final ByteBuffer copy = MemoryUtil.memAlloc(src.remaining());
                MemoryUtil.memCopy(src, copy);
                layers.add(new Layer(type, copy, mesh.method_60822().comp_750()));
            }
        });
        // This is closed only after every mesh is copied out. The copies in Layer outlive it.
        bytes.values().forEach(class_9799::close);
        return new Entry(model, layers.toArray(new Layer[0]));
    }

    /** Copy vertices into the output, moving position and forcing the block light. */
    private static void emit(final Layer layer, final Matrix4f pose, final int light, final class_4588 target) {
        final VertexFormat format = layer.type.method_23031();
        final int stride = format.getVertexSize();
        final int pos = format.getOffset(VertexFormatElement.POSITION);
        // The value is -1 when the format has no UV2, in which case the captured light is left as
        // is.
        final int uv2 = format.contains(VertexFormatElement.UV2) ? format.getOffset(VertexFormatElement.UV2) : -1;

        // For example, 24 vertices at a stride of 32 make a 768-byte working copy on the thread's
        // MemoryStack.
        final int size = layer.count * stride;
        final Vector3f tmp = TMP;
        try (final MemoryStack stack = MemoryStack.stackPush()) {
            final long dst = stack.nmalloc(16, size);
            // Work on a copy, so the cached model-space vertices are reused unchanged every frame.
            MemoryUtil.memCopy(MemoryUtil.memAddress(layer.vertices), dst, size);
            final long end = dst + size;
            for (long v = dst; v < end; v += stride) {
                pose.transformPosition(MemoryUtil.memGetFloat(v + pos), MemoryUtil.memGetFloat(v + pos + 4),
                        MemoryUtil.memGetFloat(v + pos + 8), tmp);
                MemoryUtil.memPutFloat(v + pos, tmp.x);
                MemoryUtil.memPutFloat(v + pos + 4, tmp.y);
                MemoryUtil.memPutFloat(v + pos + 8, tmp.z);
                if (uv2 >= 0) {
                    MemoryUtil.memPutInt(v + uv2, light);
                }
            }
            // This is pushed inside the try so the stack memory is still valid.
            RawVertices.push(target, stack, dst, layer.count, format);
        }
    }
}
