/*
 * Returns the current position of the client's main camera, read from the game renderer again on
 * each call.
 */
package zako.opt.particle;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

@UtilityClass
public class CameraPosition {
    public Vec3 get() {
        return Minecraft.getInstance().gameRenderer.mainCamera().position();
    }
}
