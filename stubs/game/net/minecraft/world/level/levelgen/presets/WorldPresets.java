// Stand-in for the game's WorldPresets: the one preset the mod names.
package net.minecraft.world.level.levelgen.presets;

import net.minecraft.resources.ResourceKey;

public final class WorldPresets {
    public static final ResourceKey<WorldPreset> NORMAL = ResourceKey.create("normal");
}
