// Stand-in for the game's ParticleEngine: each frame every particle extracts its quad.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;

public class ParticleEngine {
    public final List<SingleQuadParticle> particles = new ArrayList<>();

    public void extract(Camera camera, float partialTick) {
        for (SingleQuadParticle particle : particles) particle.extract(camera, partialTick);
    }
}
