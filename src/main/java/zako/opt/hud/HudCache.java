package zako.opt.hud;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.GpuFormat;

import java.util.function.Consumer;

import lombok.experimental.UtilityClass;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.state.GuiRenderState;

import zako.opt.feature.Features;
import zako.opt.gl.RenderScale;
import zako.opt.mixin.hud.HudInvoker;

/**
 * The HUD drawn into a target of its own and shown from it every frame (hud_cache). It is drawn
 * again once a game tick has passed since the last time, when the HUD's content moves on, or when
 * the window's size changed; the crosshair and camera overlays are drawn live every frame.
 */
@UtilityClass
public class HudCache {
    /** Set while the HUD is drawn into the cache: the parts drawn live each frame are left out of it. */
    public static boolean suppressLiveParts;

    private static final GuiRenderState STATE = new GuiRenderState();
    private static TextureTarget target;
    private static boolean active;
    private static boolean drawing;

    /** Whether the HUD cache was in effect this frame. */
    public boolean active() {
        return active;
    }

    /** The target the GUI renderer draws into: the cache's while the cached HUD is drawn, else the given one. */
    public RenderTarget target(RenderTarget main) {
        return drawing ? target : main;
    }

    /** Whether the GUI renderer is drawing the cached HUD rather than the frame. */
    public boolean drawing() {
        return drawing;
    }

    /** The game's HUD draw, {@code draw}, made through the cache while hud_cache is on. */
    public void draw(HudInvoker hud, GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, Consumer<GuiGraphicsExtractor> draw) {
        active = Features.HUD_CACHE.on;
        if (!active) {
            HudDelta.idle();
            draw.accept(graphics);
            return;
        }
        var mc = Minecraft.getInstance();
        RenderTarget main = HudGpu.mainTarget(mc);
        HudDelta.frame(false, deltaTracker.getGameTimeDeltaTicks());
        if (target == null || target.width != main.width || target.height != main.height || HudDelta.sinceRefresh() >= 1) {
            // The delta added up so far is what the HUD's animations advance by in this draw.
            HudDelta.idle();
            if (target == null) target = new TextureTarget("zakoopt hud", main.width, main.height, GpuFormat.RGBA8_UNORM, GpuFormat.D32_FLOAT);
            RenderScale.fit(target, main.width, main.height);
            STATE.reset();
            suppressLiveParts = true;
            try {
                draw.accept(HudGraphics.create(mc, STATE));
            } finally {
                suppressLiveParts = false;
            }
            // The GUI renderer draws over what the target holds, so what moved or went away is cleared first.
            RenderSystem.getDevice().createCommandEncoder().clearColorAndDepthTextures(target.getColorTexture(), 0, target.getDepthTexture(), 1);
            drawing = true;
            try {
                mc.gameRenderer.guiRenderer.render(STATE);
            } finally {
                drawing = false;
            }
        }
        hud.zakoopt$extractCameraOverlays(graphics, deltaTracker);
        graphics.blit(target.getColorTextureView(), 0, 0, graphics.guiWidth(), graphics.guiHeight(), 0, 1, 1, 0);
        hud.zakoopt$extractCrosshair(graphics, deltaTracker);
    }
}
