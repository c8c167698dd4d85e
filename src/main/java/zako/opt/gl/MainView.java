/*
 * Shortcuts to the game renderer's main render target and main camera position, read fresh on each
 * call.
 */
package zako.opt.gl;

import com.mojang.blaze3d.pipeline.RenderTarget;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

@UtilityClass
public final class MainView {

    public static RenderTarget target() {
        return Minecraft.getInstance().gameRenderer.mainRenderTarget();
    }

    public static Vec3 camera() {
        return Minecraft.getInstance().gameRenderer.mainCamera().position();
    }
}
