package zako.opt.gl;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.renderpearl.backend.opengl.GlTexture;

import lombok.experimental.UtilityClass;

/** GL texture ids of a target; -1 where the texture is not a GL texture. */
@UtilityClass
public final class GlTargets {

    public static final boolean SAMPLERS = true;

    public static int depth(RenderTarget target) {
        // Also -1 when the target has no depth texture.
        return target.getDepthTexture() instanceof GlTexture t ? t.glId() : -1;
    }
}
