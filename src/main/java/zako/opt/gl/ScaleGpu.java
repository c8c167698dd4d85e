/*
 * Upscales a low-resolution render target onto a main target by drawing one full-screen triangle
 * that samples the low buffer through a linear, edge-clamped sampler. createTarget builds the low
 * buffer with colour and depth attachments, and fitAlongside resizes the game renderer's HUD 3D
 * target to the main frame size through RenderScale.fit. upscale records a single render pass that
 * writes the low buffer's colour into main's colour view. It sets whatever getCompiledPipeline
 * returns for UPSCALE, so ready is the check that this compiled pipeline exists.
 */
package zako.opt.gl;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.FilterMode;

import java.util.Optional;
import java.util.OptionalDouble;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BindGroupLayouts;
import net.minecraft.resources.Identifier;

import zako.opt.mixin.gl.GameRendererScaleAccessor;

/**
 * Upscales a low-resolution render target onto the main framebuffer.
 */
@UtilityClass
public class ScaleGpu {
    /**
     * Full-screen triangle sampled with linear filtering, so the low buffer upscales smoothly.
     */
    private static final RenderPipeline UPSCALE =
            RenderPipeline.builder()
                    .withBindGroupLayout(BindGroupLayouts.GLOBALS)
                    .withLocation(Identifier.fromNamespaceAndPath("zakoopt", "pipeline/render_scale"))
                    .withVertexShader("core/screenquad")
                    .withFragmentShader(Identifier.fromNamespaceAndPath("zakoopt", "core/render_scale_vk"))
                    .withBindGroupLayout(BindGroupLayouts.IN_SAMPLER)
                    .withColorTargetState(ColorTargetState.DEFAULT)
                    .withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
                    .build();

    /**
     * A null compiled pipeline means the upscale shader pair is not available yet.
     */
    public static boolean ready() {
        return RenderSystem.getCompiledPipeline(UPSCALE) != null;
    }

    /** Creates the low-resolution buffer with a colour and a depth attachment. */
    public static TextureTarget createTarget(int w, int h) {
        return new TextureTarget(
                "zakoopt render scale", w, h, GpuFormat.RGBA8_UNORM, GpuFormat.D32_FLOAT);
    }

    /** Fits the game renderer's HUD 3D target to the given main frame size. */
    public static void fitAlongside(Minecraft minecraft, int mainW, int mainH) {
        var target =
                ((GameRendererScaleAccessor) minecraft.gameRenderer).zakoopt$hud3DTarget();
        RenderScale.fit(target, mainW, mainH);
    }

    public static void upscale(TextureTarget low, RenderTarget main) {
        // Only main's colour view is attached and depth is null, so the pass neither reads nor
        // writes depth; try-with-resources closes the pass once the draw is recorded.
        try (RenderPass pass =
                RenderSystem.getDevice()
                        .createCommandEncoder()
                        .createRenderPass(
                                () -> "zakoopt render scale",
                                main.getColorTextureView(),
                                Optional.empty(),
                                null,
                                OptionalDouble.empty())) {
            pass.setPipeline(RenderSystem.getCompiledPipeline(UPSCALE));
            // Supplies the values for the GLOBALS bind group layout that the pipeline declares
            // first.
            RenderSystem.bindDefaultUniforms(pass);
            // Linear filtering blends neighbouring low texels; at half scale, each low texel
            // spreads over about a 2x2 block of main pixels. Clamp-to-edge stops border samples
            // from wrapping to the opposite edge.
            pass.setUniform(
                    "InSampler",
                    low.getColorTextureView(),
                    RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR));
            // Three vertices and one instance with no vertex buffer bound; the screenquad vertex
            // shader turns them into one triangle covering the screen.
            pass.draw(3, 1, 0, 0);
        }
    }
}
