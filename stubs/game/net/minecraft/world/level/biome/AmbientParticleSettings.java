// Stand-in for the game's AmbientParticleSettings.
package net.minecraft.world.level.biome;

public record AmbientParticleSettings(float probability) {
}
