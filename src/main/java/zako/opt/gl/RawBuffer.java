package zako.opt.gl;

import com.mojang.renderpearl.api.vertex.VertexFormat;

/**
 * Upload of caller-owned vertex memory.
 */
public interface RawBuffer {

    /** Whether vertices in this format can be pushed. */
    boolean zakoopt$accepts(VertexFormat format);

    /**
     * @param address of {@code vertices} packed vertices
     */
    void zakoopt$push(long address, int vertices);
}
