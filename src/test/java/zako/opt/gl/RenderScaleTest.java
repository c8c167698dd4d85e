/*
 * Checks that the render-scale hooks shrink the main render target while the world part of a frame
 * draws, then restore it and upscale into the original colour texture. The hooks are called by
 * reflection, scaleDown before scaleUp, with one CallbackInfo shared by the pair. The globals hook
 * runs first, so the frame's global settings uniform exists to compare against. The test then
 * reads sizes and swapped textures between the two calls, and the upscale pass recorded after the
 * second.
 */
package zako.opt.gl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.blaze3d.pipeline.Beside;
import com.mojang.blaze3d.systems.RenderSystem;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GlobalSettingsUniform;
import net.minecraft.client.renderer.RenderPipelines;

import zako.opt.Game;
import zako.opt.Merged;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.gl.GameRendererScaleAccessor;
import zako.opt.mixin.gl.GameRendererScaleMixin;
import zako.opt.mixin.gl.LevelRendererScaleAccessor;

/** The world drawn into a smaller target while render_scale is on, and upscaled to the window. */
class RenderScaleTest {
    /**
     * A fresh directory for each test, handed to Game as its game directory.
     */
    @TempDir
    Path dir;

    /**
     * Runs once before the test, so the renderer classes named here carry the accessor interfaces
     * that the test later casts them to.
     */
    @BeforeAll
    static void accessors() throws Exception {
        Merged.define(Beside.class, "com.mojang.blaze3d.pipeline.RenderTarget", "zako.opt.mixin.gl.RenderTargetAccessor");
        Merged.define(RenderPipelines.class, "net.minecraft.client.renderer.GameRenderer", "zako.opt.mixin.gl.GameRendererScaleAccessor");
        Merged.define(RenderPipelines.class, "net.minecraft.client.renderer.LevelRenderer", "zako.opt.mixin.gl.LevelRendererScaleAccessor");
    }

    /**
     * Matches on the method name alone, so argument types are not checked and the first method
     * with that name wins. Each call invokes on a new mixin instance, so nothing the scaleDown and
     * scaleUp hooks share can live in instance fields.
     */
    private static void hook(String name, Object... args) throws Exception {
        for (Method m : GameRendererScaleMixin.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(new GameRendererScaleMixin(), args);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** The world part of a frame; returns the size the world was drawn at. */
    private static String world() throws Exception {
        // The same main target object is resized in place, so its width and height must be read
        // between the two hooks to see the world's size.
        var main = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        var ci = new CallbackInfo("renderLevel", false);
        hook("zakoopt$scaleDown", DeltaTracker.ONE, ci);
        String size = main.width + "x" + main.height;
        hook("zakoopt$scaleUp", DeltaTracker.ONE, ci);
        return size;
    }

    @Test
    void theWorldIsDrawnScaledAndUpscaledToTheFullTarget() throws Exception {
        new Game(dir, "sodium");
        var mc = Minecraft.getInstance();
        var main = mc.gameRenderer.mainRenderTarget();
        var color = main.getColorTextureView();
        var outline = ((LevelRendererScaleAccessor) mc.levelRenderer).zakoopt$entityOutlineTarget();
        var hud3D = ((GameRendererScaleAccessor) mc.gameRenderer).zakoopt$hud3DTarget();
        // The game's globals for the frame, through the wrapped update.
        Operation<Void> update = a -> {
            ((GlobalSettingsUniform) a[0]).update((int) a[1], (int) a[2], (double) a[3], (long) a[4], (DeltaTracker) a[5], (int) a[6]);
            return null;
        };
        // The uniform is built for a 1280x720 frame, so the global uniform this leaves behind is
        // the full-size one that the scaled frame must swap out and give back.
        hook("zakoopt$globals", new GlobalSettingsUniform(), 1280, 720, 1.0, 0L, DeltaTracker.ONE, 0, update);
        var full = RenderSystem.getGlobalSettingsUniform();

        assertEquals("1280x720", world());
        // With render_scale off, scaleUp records no render pass.
        assertTrue(RenderSystem.getDevice().passes.isEmpty());

        // Each feature change is followed by save() before the hooks run again.
        Features.RENDER_SCALE.value = true;
        ZakoOptConfig.save();
        var ci = new CallbackInfo("renderLevel", false);
        hook("zakoopt$scaleDown", DeltaTracker.ONE, ci);
        // With the percent left at its default here, the target is three quarters of 1280x720, so
        // 960x540.
        assertEquals(960, main.width);
        assertEquals(540, main.height);
        assertNotSame(color, main.getColorTextureView());
        // The entity outline target follows the scaled size, while the 3D HUD target stays at the
        // full 1280.
        assertEquals(960, outline.width);
        assertEquals(1280, hud3D.width);
        assertNotSame(full, RenderSystem.getGlobalSettingsUniform());
        hook("zakoopt$scaleUp", DeltaTracker.ONE, ci);
        assertEquals(1280, main.width);
        assertEquals(720, main.height);
        assertSame(color, main.getColorTextureView());
        assertSame(full, RenderSystem.getGlobalSettingsUniform());
        // The last pass is the upscale: it writes to the original colour view, samples the scaled
        // texture as InSampler, and draws three indices, one triangle.
        var pass = RenderSystem.getDevice().passes.getLast();
        assertSame(color, pass.colorTarget);
        assertNotSame(color, pass.textures.get("InSampler"));
        assertEquals(3, pass.draws.getFirst().indexCount());

        // At 50 percent, 1280x720 becomes 640x360, and the outline target follows to 640.
        Features.RENDER_SCALE.percent = 50;
        ZakoOptConfig.save();
        assertEquals("640x360", world());
        assertEquals(640, outline.width);

        // Turning the feature off draws the world, and sizes the outline target, at the full
        // 1280x720 again.
        Features.RENDER_SCALE.value = false;
        ZakoOptConfig.save();
        assertEquals("1280x720", world());
        assertEquals(1280, outline.width);
    }
}
