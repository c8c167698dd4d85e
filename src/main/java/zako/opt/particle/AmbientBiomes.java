/*
 * Answers biome lookups for positions whose 3x3 chunk neighbourhood cannot hold a biome with
 * ambient particles by returning one remembered particle-free biome. biome asks scan once per
 * chunk and caches the boolean in NEARBY. Until remember has seen a particle-free biome from the
 * original lookup, every call goes through that lookup. invalidate drops the nine cached entries
 * whose neighbourhood includes a given chunk, so they are scanned again.
 */
package zako.opt.particle;

import it.unimi.dsi.fastutil.longs.Long2BooleanOpenHashMap;

import java.util.function.Function;

import lombok.experimental.UtilityClass;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

/**
 * Hands out one remembered biome without particle settings for positions whose surrounding chunks
 * hold no biome with particle settings, caching that answer per chunk.
 */
@UtilityClass
public final class AmbientBiomes {
    /**
     * Chunk key to whether any neighbouring chunk may hold a particle biome; a missing key means
     * not yet scanned.
     */
    private static final Long2BooleanOpenHashMap NEARBY = new Long2BooleanOpenHashMap();

    private static Holder<Biome> plain;

    public static Holder<Biome> biome(final ClientLevel level, final BlockPos pos, final Function<BlockPos, Holder<Biome>> original) {
        if (plain != null) {
            // The shift floors to chunk coordinates, so block x -17 falls in chunk -2, not -1.
            final int cx = pos.getX() >> 4;
            final int cz = pos.getZ() >> 4;
            final long key = ChunkPos.asLong(cx, cz);
            if (!NEARBY.containsKey(key)) {
                final Boolean nearby = scan(level, cx, cz);
                // a neighbouring chunk is not loaded yet, so the answer cannot be cached
                if (nearby == null) return remember(original.apply(pos));
                NEARBY.put(key, (boolean) nearby);
            }
            if (!NEARBY.get(key)) return plain;
        }
        return remember(original.apply(pos));
    }

    public static void invalidate(final int cx, final int cz) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                NEARBY.remove(ChunkPos.asLong(cx + dx, cz + dz));
    }

    private static Holder<Biome> remember(final Holder<Biome> biome) {
        // Only the first particle-free biome is kept; later ones never replace it.
        if (plain == null && biome.value().getAmbientParticle().isEmpty()) plain = biome;
        return biome;
    }

    private static Boolean scan(final ClientLevel level, final int cx, final int cz) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                final LevelChunk chunk = level.getChunkSource().getChunk(cx + dx, cz + dz, false);
                // Returning null, not false, keeps an unloaded neighbour from being cached as
                // particle-free.
                if (chunk == null) return null;
                for (final LevelChunkSection section : chunk.getSections()) {
                    if (section.getBiomes().maybeHas(b -> b.value().getAmbientParticle().isPresent()))
                        return true;
                }
            }
        }
        return false;
    }
}
