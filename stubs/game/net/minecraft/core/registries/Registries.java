// Stand-in for the game's Registries: the one registry key the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.levelgen.presets.WorldPreset;

public final class Registries {
    public static final ResourceKey<Registry<WorldPreset>> WORLD_PRESET = ResourceKey.create("worldgen/world_preset");
}
