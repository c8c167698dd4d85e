package zako.opt.gl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.opengl.GL45C.*;

import java.lang.reflect.Method;
import java.nio.file.Path;

import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.backend.opengl.GlTexture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.BufferUtils;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zako.opt.Game;
import zako.opt.Gl;
import zako.opt.Merged;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.gl.GlCommandEncoderDepthClearMixin;

/** Depth textures cleared in the framebuffer that draws with them while fbo_share is on. */
class FboShareTest {
    @TempDir
    Path dir;

    /** The game's clear of a depth texture; true when the mod cleared it in place. */
    private static boolean clear(GpuTexture depth, double value) throws Exception {
        Method hook = GlCommandEncoderDepthClearMixin.class.getDeclaredMethod("zakoopt$clearInPlace", GpuTexture.class, double.class, CallbackInfo.class);
        hook.setAccessible(true);
        var ci = new CallbackInfo("clearDepthTexture", true);
        hook.invoke(new GlCommandEncoderDepthClearMixin(), depth, value, ci);
        return ci.isCancelled();
    }

    /** The game makes the framebuffer of a colour view and a depth texture, with the mod's hook merged in. */
    private static void remember(GlTexture color, int depth, int fbo) throws Exception {
        Class<?> view = Merged.load("com.mojang.renderpearl.backend.opengl.GlTextureView", "zako.opt.mixin.gl.GlTextureViewMixin");
        Method hook = view.getDeclaredMethod("zakoopt$remember", CallbackInfoReturnable.class, GpuTexture.class);
        hook.setAccessible(true);
        hook.invoke(view.getConstructor(GlTexture.class).newInstance(color), new CallbackInfoReturnable<>("getFbo", false, fbo), new GlTexture(depth));
    }

    private static float depthAt(int texture) {
        var pixels = BufferUtils.createFloatBuffer(16 * 16);
        glGetTextureImage(texture, 0, GL_DEPTH_COMPONENT, GL_FLOAT, pixels);
        return pixels.get(16 * 16 - 1);
    }

    @Test
    void aDepthTextureIsClearedInTheFramebufferThatDrawsWithIt() throws Exception {
        Gl.current();
        new Game(dir);
        assertTrue(Features.FBO_SHARE.on);
        int color = glCreateTextures(GL_TEXTURE_2D), depth = glCreateTextures(GL_TEXTURE_2D), fbo = glCreateFramebuffers();
        glTextureStorage2D(color, 1, GL_RGBA8, 16, 16);
        glTextureStorage2D(depth, 1, GL_DEPTH_COMPONENT32F, 16, 16);
        glNamedFramebufferTexture(fbo, GL_COLOR_ATTACHMENT0, color, 0);
        glNamedFramebufferTexture(fbo, GL_DEPTH_ATTACHMENT, depth, 0);
        remember(new GlTexture(color), depth, fbo);

        // A clear under a scissor and with depth writes off still covers the whole texture.
        glEnable(GL_SCISSOR_TEST);
        glScissor(0, 0, 1, 1);
        glDepthMask(false);
        assertTrue(clear(new GlTexture(depth), 0.25));
        assertEquals(0.25F, depthAt(depth));

        // Unknown depth textures, closed colour textures and the feature off leave the game's clear.
        int other = glCreateTextures(GL_TEXTURE_2D);
        assertFalse(clear(new GlTexture(other), 0.5));
        remember(new GlTexture(color) {
            @Override
            public boolean isClosed() {
                return true;
            }
        }, depth, fbo);
        assertFalse(clear(new GlTexture(depth), 0.5));
        remember(new GlTexture(color), depth, fbo);
        Features.FBO_SHARE.value = false;
        ZakoOptConfig.save();
        assertFalse(clear(new GlTexture(depth), 0.5));
        assertEquals(0.25F, depthAt(depth));
    }
}
