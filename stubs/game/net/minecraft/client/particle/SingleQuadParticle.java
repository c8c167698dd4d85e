// Stand-in for the game's SingleQuadParticle: a particle drawn as one quad, at its position.
package net.minecraft.client.particle;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

public class SingleQuadParticle {
    protected double x, y, z;
    public int extracted;

    public SingleQuadParticle(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 getPos() {
        return new Vec3(x, y, z);
    }

    public void extract(Camera camera, float partialTick) {
        extracted++;
    }
}
