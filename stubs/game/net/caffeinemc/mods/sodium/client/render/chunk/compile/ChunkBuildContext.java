// Stand-in for Sodium's ChunkBuildContext: the buffers a section is meshed into, and the blocks around it.
package net.caffeinemc.mods.sodium.client.render.chunk.compile;

import net.caffeinemc.mods.sodium.client.world.LevelSlice;

public class ChunkBuildContext {
    public final ChunkBuildBuffers buffers;
    public final LevelSlice slice;

    public ChunkBuildContext(ChunkBuildBuffers buffers, LevelSlice slice) {
        this.buffers = buffers;
        this.slice = slice;
    }
}
