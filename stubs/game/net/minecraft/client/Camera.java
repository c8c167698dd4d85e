// Stand-in for the game's Camera: where the view is.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 position = Vec3.ZERO;

    public Vec3 position() {
        return position;
    }
}
