// Stand-in for Sodium's ChunkRenderList: the sections of one region that have geometry this frame.
package net.caffeinemc.mods.sodium.client.render.chunk.lists;

import net.caffeinemc.mods.sodium.client.render.chunk.region.RenderRegion;
import net.caffeinemc.mods.sodium.client.util.iterator.ByteIterator;

public class ChunkRenderList {
    private final RenderRegion region;
    private final int[] sections;

    public ChunkRenderList(RenderRegion region, int... sections) {
        this.region = region;
        this.sections = sections;
    }

    public RenderRegion getRegion() {
        return region;
    }

    /** The sections' local indices, last first when reversed; null without any. */
    public ByteIterator sectionsWithGeometryIterator(boolean reverse) {
        if (sections.length == 0) return null;
        return new ByteIterator() {
            int next = 0;

            @Override
            public boolean hasNext() {
                return next < sections.length;
            }

            @Override
            public int nextByteAsInt() {
                int i = next++;
                return sections[reverse ? sections.length - 1 - i : i];
            }
        };
    }
}
