// Stand-in for the game's ClientLevel: a loaded world, its block entities, and the sections marked
// for meshing again.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
    public static final Component DEFAULT_QUIT_MESSAGE = Component.literal("Saving world");
    public final String name;
    public final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    public final List<String> dirty = new ArrayList<>();

    public ClientLevel(String name) {
        this.name = name;
    }

    private final ClientChunkCache chunkSource = new ClientChunkCache();
    /** The biome of every position, until a test or world sets another. */
    public java.util.function.Function<BlockPos, Holder<Biome>> biomes = pos -> null;

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biomes.apply(pos);
    }

    /** Each tick, a few blocks around the player may show their biome's ambient particles. */
    public void doAnimateTick(int x, int y, int z) {
        getBiome(new BlockPos(x, y, z));
    }

    public void onChunkLoaded(ChunkPos pos) {
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void setSectionRangeDirty(int x0, int y0, int z0, int x1, int y1, int z1) {
        dirty.add(x0 + "," + y0 + "," + z0 + ".." + x1 + "," + y1 + "," + z1);
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }
}
