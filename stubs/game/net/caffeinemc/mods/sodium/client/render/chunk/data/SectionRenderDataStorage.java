// Stand-in for Sodium's SectionRenderDataStorage: for each of a region's 256 sections, the vertex
// count of each facing, in native memory.
package net.caffeinemc.mods.sodium.client.render.chunk.data;

import net.caffeinemc.mods.sodium.client.model.quad.properties.ModelQuadFacing;

import org.lwjgl.system.MemoryUtil;

public class SectionRenderDataStorage {
    private final long data = MemoryUtil.nmemCalloc(256L * ModelQuadFacing.COUNT, 4);

    /** Every facing of every section holds {@code vertices}. */
    public SectionRenderDataStorage(int vertices) {
        for (int i = 0; i < 256 * ModelQuadFacing.COUNT; i++) MemoryUtil.memPutInt(data + i * 4L, vertices);
    }

    public long getDataPointer(int section) {
        return data + section * 4L * ModelQuadFacing.COUNT;
    }
}
