package zako.opt.gl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.lwjgl.opengl.GL45C.*;

import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.renderpearl.backend.opengl.GlTexture;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;

import zako.opt.Game;
import zako.opt.Gl;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;

/** Sodium's terrain sections culled against the frame's own depth, folded and read back on the GPU, while occlusion_cull is on. */
class OcclusionCullGpuTest {
    @TempDir
    Path dir;

    /** The sections drawn once the depth has had a few frames to be folded and read back. */
    private static List<Integer> settled() throws Exception {
        List<Integer> drawn = OcclusionCullTest.frame();
        for (int frame = 0; frame < 12; frame++) {
            Thread.sleep(5);
            drawn = OcclusionCullTest.frame();
        }
        return drawn;
    }

    @Test
    void sectionsBehindAWallInTheDepthAreHiddenAndShownWhenItIsGone() throws Exception {
        Gl.current();
        new Game(dir, "sodium").act("key 41", "world");
        Features.OCCLUSION_CULL.value = true;
        ZakoOptConfig.save();
        // The frame's depth, as the solid and cutout passes leave it: a wall 20 blocks ahead fills the view.
        RenderTarget target = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        int depth = glCreateTextures(GL_TEXTURE_2D);
        glTextureStorage2D(depth, 1, GL_DEPTH_COMPONENT32F, target.width, target.height);
        var field = RenderTarget.class.getDeclaredField("depthTexture");
        field.setAccessible(true);
        field.set(target, new GlTexture(depth));
        float wall = OcclusionCullTest.MATRICES.projection().transformProject(new Vector3f(0, 0, -20)).z * 0.5F + 0.5F;
        glClearTexImage(depth, 0, GL_DEPTH_COMPONENT, GL_FLOAT, new float[] {wall});
        assertEquals(List.of(), settled());

        glClearTexImage(depth, 0, GL_DEPTH_COMPONENT, GL_FLOAT, new float[] {1});
        assertEquals(List.of(OcclusionCullTest.UNDERGROUND, OcclusionCullTest.OPEN), settled());
    }
}
