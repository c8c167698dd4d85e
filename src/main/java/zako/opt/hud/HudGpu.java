package zako.opt.hud;

import com.mojang.blaze3d.pipeline.RenderTarget;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;

/** The game's render targets as the HUD sees them. */
@UtilityClass
public class HudGpu {
    /** The game's own main target, which the window shows. */
    public RenderTarget mainTarget(Minecraft mc) {
        return mc.gameRenderer.mainRenderTarget();
    }
}
