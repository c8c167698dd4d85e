// Stand-in for the game's ClientChunkCache: the loaded chunks by position.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;

public class ClientChunkCache {
    public final Map<Long, LevelChunk> chunks = new HashMap<>();

    public LevelChunk getChunk(int x, int z, boolean load) {
        return chunks.get(ChunkPos.asLong(x, z));
    }

    /**
     * The buffer is ignored in this stub, unlike the game, which reads new biomes into the chunk.
     */
    public void replaceBiomes(int x, int z, FriendlyByteBuf buffer) {
    }
}
