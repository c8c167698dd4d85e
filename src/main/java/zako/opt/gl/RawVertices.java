package zako.opt.gl;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import lombok.experimental.UtilityClass;

import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

import zako.opt.Platform;

/**
 * Raw vertex-consumer operations that go through {@link SodiumVertices} when Sodium is loaded
 * and through {@link RawBuffer} otherwise, so call sites need not branch on the loader.
 */
@UtilityClass
public class RawVertices {

    /**
     * Sodium presence is read once at class load and fixed afterwards.
     */
    private static final boolean SODIUM = Platform.isModLoaded("sodium");

    // scratch buffer grown on demand and never freed
    private static long scratch;
    private static long scratchSize;

    /**
     * Whether {@code dst} accepts raw vertices in {@code format}: a {@link RawBuffer} that rejects
     * the format never does; otherwise Sodium decides, and without Sodium only a {@link RawBuffer}
     * does.
     */
    public boolean accepts(VertexConsumer dst, VertexFormat format) {
        // A RawBuffer that rejects the format is refused before Sodium is consulted.
        if (dst instanceof RawBuffer raw && !raw.zakoopt$accepts(format)) return false;
        return SODIUM ? SodiumVertices.accepts(dst) : dst instanceof RawBuffer;
    }

    /**
     * Pushes {@code count} raw vertices in {@code format} from {@code vertices} into {@code dst}.
     */
    public void push(VertexConsumer dst, MemoryStack stack, long vertices, int count, VertexFormat format) {
        // Callers check accepts first; without Sodium, a consumer that is not a RawBuffer fails
        // the cast.
        if (SODIUM) SodiumVertices.push(dst, stack, vertices, count, format);
        else ((RawBuffer) dst).zakoopt$push(vertices, count);
    }

    /**
     * A scratch buffer of at least {@code size} bytes, grown to at least double its previous size
     * when too small.
     */
    public long scratch(long size) {
        if (size > scratchSize) {
            // Starting from 0, a request for 100 gives 100, and a later request for 150 gives
            // max(150, 200) = 200.
            scratchSize = Math.max(size, scratchSize * 2);
            scratch = MemoryUtil.nmemRealloc(scratch, scratchSize);
        }
        // The address may move on the next growing call, so earlier results must not be kept.
        return scratch;
    }
}
