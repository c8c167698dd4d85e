// Stand-in for Sodium's ChunkRenderListIterable: the regions' lists of a frame.
package net.caffeinemc.mods.sodium.client.render.chunk.lists;

import java.util.Iterator;

public interface ChunkRenderListIterable {
    Iterator<ChunkRenderList> iterator(boolean reverse);
}
