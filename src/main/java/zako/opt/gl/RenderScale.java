package zako.opt.gl;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlobalSettingsUniform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zako.opt.feature.Features;
import zako.opt.hud.HudGpu;
import zako.opt.mixin.gl.LevelRendererScaleAccessor;
import zako.opt.mixin.gl.RenderTargetAccessor;

/**
 * Renders the world frame into a smaller target and upscales it to the window.
 * <p>
 * For that window the sizes, color and depth textures and views of the main target and the
 * scaled target are swapped, so everything drawing into the main target lands in the scaled one.
 */
@UtilityClass
public final class RenderScale {

    private static final Logger log = LoggerFactory.getLogger("zakoopt");
    private static TextureTarget low;
    private static GlobalSettingsUniform lowGlobals;
    private static GpuBuffer fullGlobals;
    private static Globals globals;
    private static boolean scaled;

    public interface Globals {
        void update(GlobalSettingsUniform out, int width, int height);
    }

    public static void globals(Globals update) {
        globals = update;
    }

    /**
     * Must be paired with end in the same frame; begin swaps the targets and end swaps them back.
     */
    public static void begin(Minecraft mc) {
        // Without a working upscale shader the feature is turned off.
        boolean on = Features.RENDER_SCALE.on;
        if (on && !ScaleGpu.ready()) {
            Features.RENDER_SCALE.broken = true;
            log.error("Render scale shader did not compile; turned off until restart");
            on = false;
        }
        RenderTarget main = HudGpu.mainTarget(mc);
        int w = main.width;
        int h = main.height;
        if (on) {
            // Integer percent, truncated and at least 1; e.g. 1920 at 75 gives 1440.
            w = Math.max(1, w * Features.RENDER_SCALE.percent / 100);
            h = Math.max(1, h * Features.RENDER_SCALE.percent / 100);
        }
        RenderTarget outline = ((LevelRendererScaleAccessor) mc.levelRenderer).zakoopt$entityOutlineTarget();
        // The entity outline target follows the world resolution.
        if (outline != null) {
            // Runs even with scaling off, so the outline target returns to full size.
            fit(outline, w, h);
        }
        // Before the early return, and at the main frame's size whether or not it is scaled.
        ScaleGpu.fitAlongside(mc, main.width, main.height);
        if (!on) {
            return;
        }

        // The scaled target and its globals are created at the first scaled frame and then reused.
        if (low == null) {
            low = ScaleGpu.createTarget(w, h);
            lowGlobals = new GlobalSettingsUniform();
        } else {
            fit(low, w, h);
        }
        // Restored in end().
        fullGlobals = RenderSystem.getGlobalSettingsUniform();

        // Globals for the scaled size.
        if (globals != null) {
            globals.update(lowGlobals, w, h);
        }

        // From here, main carries the scaled size and textures.
        swap(main, low);
        scaled = true;
    }

    public static void end(Minecraft mc) {
        if (!scaled) {
            return;
        }
        // Cleared first, so a second end does nothing.
        scaled = false;
        RenderTarget main = HudGpu.mainTarget(mc);
        // Swapped back before the scaled frame is upscaled into the main target.
        swap(main, low);
        // Restores the full-size globals saved in begin.
        RenderSystem.setGlobalSettingsUniform(fullGlobals);
        ScaleGpu.upscale(low, main);
    }

    public static void fit(RenderTarget target, int w, int h) {
        if (target.width != w || target.height != h) {
            target.resize(w, h);
        }
    }

    /**
     * Swapping is its own inverse, so the same call restores both targets.
     */
    private static void swap(RenderTarget a, RenderTarget b) {
        RenderTargetAccessor x = (RenderTargetAccessor) a;
        RenderTargetAccessor y = (RenderTargetAccessor) b;

        // Sizes move with the textures so each target's size matches what it holds.
        int w = a.width;
        int h = a.height;
        a.width = b.width;
        a.height = b.height;
        b.width = w;
        b.height = h;

        GpuTexture color = x.zakoopt$colorTexture();
        x.zakoopt$colorTexture(y.zakoopt$colorTexture());
        y.zakoopt$colorTexture(color);
        GpuTextureView colorView = x.zakoopt$colorTextureView();
        x.zakoopt$colorTextureView(y.zakoopt$colorTextureView());
        y.zakoopt$colorTextureView(colorView);

        GpuTexture depth = x.zakoopt$depthTexture();
        x.zakoopt$depthTexture(y.zakoopt$depthTexture());
        y.zakoopt$depthTexture(depth);
        GpuTextureView depthView = x.zakoopt$depthTextureView();
        x.zakoopt$depthTextureView(y.zakoopt$depthTextureView());
        y.zakoopt$depthTextureView(depthView);
    }
}
