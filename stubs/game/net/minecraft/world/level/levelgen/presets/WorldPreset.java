// Stand-in for the game's WorldPreset.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.world.level.levelgen.WorldDimensions;

/**
 * The game's preset holds dimension stems, not a name.
 */
public record WorldPreset(String name) {
    public WorldDimensions createWorldDimensions() {
        return new WorldDimensions(name);
    }
}
