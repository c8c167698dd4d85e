// Stand-in for the game's LevelChunkSection: its biomes.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

public record LevelChunkSection(List<Holder<Biome>> biomes) {
    public PalettedContainerRO<Holder<Biome>> getBiomes() {
        // An exact match over the list, unlike the game's palette check, which may report values
        // no longer present.
        return predicate -> biomes.stream().anyMatch(predicate);
    }
}
