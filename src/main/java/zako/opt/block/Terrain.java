package zako.opt.block;

import lombok.experimental.UtilityClass;

import net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer;
import net.minecraft.client.Minecraft;

import zako.opt.MixinPlugin;

/** The loaded terrain's meshes. */
@UtilityClass
public class Terrain {
    /**
     * Re-meshes the loaded terrain once, on the render thread: through Sodium when it draws the
     * terrain, else through the level renderer; nothing while no world is loaded.
     */
    public void rebuild() {
        var mc = Minecraft.getInstance();
        if (mc == null || mc.level == null) return;
        mc.execute(() -> {
            var sodium = MixinPlugin.SODIUM ? SodiumWorldRenderer.instanceNullable() : null;
            if (sodium != null) sodium.reload();
            else mc.levelRenderer.allChanged();
        });
    }
}
