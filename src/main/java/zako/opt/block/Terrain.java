package zako.opt.block;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;

/** The loaded terrain's meshes. */
@UtilityClass
public class Terrain {
    /** Re-meshes the loaded terrain once, on the render thread; nothing while no world is loaded. */
    public void rebuild() {
        var mc = Minecraft.getInstance();
        if (mc == null || mc.level == null) return;
        mc.execute(mc.levelRenderer::allChanged);
    }
}
