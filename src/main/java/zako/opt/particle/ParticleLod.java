/*
 * Decides per particle whether to keep it, based on squared distance from the camera, and thins
 * out distant particles while PARTICLE_LOD is on.
 */
package zako.opt.particle;

import lombok.experimental.UtilityClass;

import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.world.phys.Vec3;

import zako.opt.feature.Features;

@UtilityClass
public class ParticleLod {
    public long tick = -1;

    public boolean keep(SingleQuadParticle particle, double x, double y, double z, Vec3 camera) {
        if (!Features.PARTICLE_LOD.on) return true;
        double dx = x - camera.x;
        double dy = y - camera.y;
        double dz = z - camera.z;
        double d2 = dx * dx + dy * dy + dz * dz;
        // Comparing squared distances avoids a square root; the cutoff 16.0 * 16.0 is 256.
        if (d2 < 16.0 * 16.0) return true;
        // Stable per-particle choice: keep half beyond 16 blocks, a quarter beyond 32
        int h = System.identityHashCode(particle) >>> 4;
        if (d2 < 32.0 * 32.0) return (h & 1) == 0;
        return (h & 3) == 0;
    }
}
