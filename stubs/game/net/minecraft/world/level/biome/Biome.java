// Stand-in for the game's Biome: its ambient particles, if any.
package net.minecraft.world.level.biome;

import java.util.Optional;

public class Biome {
    private final AmbientParticleSettings particles;

    public Biome(AmbientParticleSettings particles) {
        this.particles = particles;
    }

    public Optional<AmbientParticleSettings> getAmbientParticle() {
        return Optional.ofNullable(particles);
    }
}
