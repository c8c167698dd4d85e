/*
 * Runs at the head of blitToScreen: it always records a GPU timer mark, then copies the color
 * texture to the window with glBlitFramebuffer and cancels the vanilla method, unless it falls
 * back. All GL bindings and scissor state it touches are put back before it returns.
 */
package zako.opt.mixin.gl;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.renderpearl.backend.opengl.GlTexture;

import org.lwjgl.opengl.GL11C;
import org.lwjgl.opengl.GL30C;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.feature.Features;
import zako.opt.gl.GpuTimers;

/**
 * Replaces {@link RenderTarget#blitToScreen} when fast blit is on: bind the
 * target's color texture to a lazily generated read framebuffer, bind the default
 * framebuffer as draw, blit NEAREST, and restore bindings.
 */
@Mixin(RenderTarget.class)
public class RenderTargetBlitMixin {

    /**
     * A single framebuffer is shared by every render target; zero means it has not been generated
     * yet.
     */
    @Unique
    private static int zakoopt$fbo;

    @Inject(method = "blitToScreen", at = @At("HEAD"), cancellable = true)
    private void zakoopt$blit(CallbackInfo ci) {
        // The mark comes before the feature check, so it is recorded on the vanilla path too.
        GpuTimers.mark("blit to window");
        RenderTarget self = (RenderTarget) (Object) this;
        // Returning without cancelling lets vanilla blitToScreen run.
        if (!Features.FAST_BLIT.on || !(self.getColorTexture() instanceof GlTexture color)) {
            return;
        }

        // The bindings are saved so the caller's framebuffer state is the same after the blit.
        int prevRead = GL11C.glGetInteger(GL30C.GL_READ_FRAMEBUFFER_BINDING);
        int prevDraw = GL11C.glGetInteger(GL30C.GL_DRAW_FRAMEBUFFER_BINDING);

        if (zakoopt$fbo == 0) {
            zakoopt$fbo = GL30C.glGenFramebuffers();
        }
        GL30C.glBindFramebuffer(GL30C.GL_READ_FRAMEBUFFER, zakoopt$fbo);
        // The texture is re-attached on each call because the shared framebuffer may last have
        // held another target's texture.
        GL30C.glFramebufferTexture2D(GL30C.GL_READ_FRAMEBUFFER, GL30C.GL_COLOR_ATTACHMENT0, GL11C.GL_TEXTURE_2D, color.glId(), 0);

        boolean scissor = GL11C.glIsEnabled(GL11C.GL_SCISSOR_TEST);
        // An enabled scissor test would clip the blit's writes.
        GL11C.glDisable(GL11C.GL_SCISSOR_TEST);

        GL30C.glBindFramebuffer(GL30C.GL_DRAW_FRAMEBUFFER, 0);
        // Source and destination rectangles match, so there is no scaling: a 1920x1080 target
        // fills the window's lower-left 1920x1080 pixels.
        GL30C.glBlitFramebuffer(0, 0, self.width, self.height, 0, 0, self.width, self.height, GL11C.GL_COLOR_BUFFER_BIT, GL11C.GL_NEAREST);

        GL30C.glBindFramebuffer(GL30C.GL_READ_FRAMEBUFFER, prevRead);
        GL30C.glBindFramebuffer(GL30C.GL_DRAW_FRAMEBUFFER, prevDraw);
        if (scissor) {
            GL11C.glEnable(GL11C.GL_SCISSOR_TEST);
        }

        ci.cancel();
    }
}
