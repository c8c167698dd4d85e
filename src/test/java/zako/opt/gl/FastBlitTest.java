/*
 * Checks that the fast_blit hook on the game's render target copies the finished frame to the
 * window's framebuffer and cancels the game's blitToScreen, and that it lets the game's blit run
 * once the feature is off. A 16 by 16 texture filled with one color is wrapped in a render target
 * loaded with the mixin merged in, and the hook is invoked on it directly.
 */
package zako.opt.gl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.opengl.GL45C.*;

import java.nio.file.Path;

import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.backend.opengl.GlTexture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.Game;
import zako.opt.Gl;
import zako.opt.Merged;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;

/** The finished frame copied to the window with one blit while fast_blit is on. */
class FastBlitTest {
    @TempDir
    Path dir;

    @Test
    void theFrameReachesTheWindowInOneBlit() throws Exception {
        Gl.current();
        new Game(dir);
        assertTrue(Features.FAST_BLIT.on);
        int color = glCreateTextures(GL_TEXTURE_2D);
        glTextureStorage2D(color, 1, GL_RGBA8, 16, 16);
        // Every texel holds the same value, so whichever pixel the blit lands on must read back as
        // it.
        glClearTexImage(color, 0, GL_RGBA, GL_UNSIGNED_BYTE, new int[] {0xFFC08020});
        Class<?> type = Merged.load("com.mojang.blaze3d.pipeline.RenderTarget", "zako.opt.mixin.gl.RenderTargetBlitMixin");
        Object frame = type.getConstructor(int.class, int.class, GpuTexture.class).newInstance(16, 16, new GlTexture(color));
        var blit = type.getDeclaredMethod("zakoopt$blit", CallbackInfo.class);
        blit.setAccessible(true);

        var ci = new CallbackInfo("blitToScreen", true);
        blit.invoke(frame, ci);
        assertTrue(ci.isCancelled());
        int[] pixel = new int[1];
        // Framebuffer 0 is the window's default framebuffer; the pixel at 8, 8 lies in the middle
        // of the 16 by 16 frame.
        glBindFramebuffer(GL_READ_FRAMEBUFFER, 0);
        glReadPixels(8, 8, 1, 1, GL_RGBA, GL_UNSIGNED_BYTE, pixel);
        assertEquals(0xFFC08020, pixel[0]);

        Features.FAST_BLIT.value = false;
        ZakoOptConfig.save();
        ci = new CallbackInfo("blitToScreen", true);
        blit.invoke(frame, ci);
        assertFalse(ci.isCancelled());
    }
}
