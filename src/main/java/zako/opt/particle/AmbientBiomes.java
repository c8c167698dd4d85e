package zako.opt.particle;

import it.unimi.dsi.fastutil.longs.Long2BooleanOpenHashMap;

import java.util.function.Function;

import lombok.experimental.UtilityClass;

import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_638;
import net.minecraft.class_6880;

/**
 * Hands out one remembered biome without particle settings for positions whose surrounding chunks
 * hold no biome with particle settings, caching that answer per chunk.
 */
@UtilityClass
public final class AmbientBiomes {
    private static final Long2BooleanOpenHashMap NEARBY = new Long2BooleanOpenHashMap();

    private static class_6880<class_1959> plain;

    public static class_6880<class_1959> biome(final class_638 level, final class_2338 pos, final Function<class_2338, class_6880<class_1959>> original) {
        // Until such a biome has been seen, every lookup uses the original function.
        if (plain != null) {
            // Arithmetic shift floors, so block x = -1 maps to chunk -1, not 0.
            final int cx = pos.method_10263() >> 4;
            final int cz = pos.method_10260() >> 4;
            final long key = class_1923.method_8331(cx, cz);
            if (!NEARBY.containsKey(key)) {
                final Boolean nearby = scan(level, cx, cz);
                // a neighbouring chunk is not loaded yet, so the answer cannot be cached
                if (nearby == null) return remember(original.apply(pos));
                NEARBY.put(key, nearby);
            }
            // True means some chunk in the 3x3 neighbourhood holds a particle biome, so the real
            // lookup is used.
            if (!NEARBY.get(key)) return plain;
        }
        return remember(original.apply(pos));
    }

    /**
     * Each cached answer depends on its eight neighbours too, so a change in one chunk clears all
     * nine entries that scanned it.
     */
    public static void invalidate(final int cx, final int cz) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                NEARBY.remove(class_1923.method_8331(cx + dx, cz + dz));
    }

    private static class_6880<class_1959> remember(final class_6880<class_1959> biome) {
        // Only the first biome without particle settings is kept, and it is never replaced.
        if (plain == null && biome.comp_349().method_24378().isEmpty()) plain = biome;
        return biome;
    }

    private static Boolean scan(final class_638 level, final int cx, final int cz) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                final class_2818 chunk = level.method_2935().method_12126(cx + dx, cz + dz, false);
                if (chunk == null) return null;
                for (final class_2826 section : chunk.method_12006()) {
                    if (section.method_38294().method_19526(b -> b.comp_349().method_24378().isPresent()))
                        return true;
                }
            }
        }
        return false;
    }
}
