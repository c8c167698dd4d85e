// Stand-in for the game's GameRenderer: its main target, the target of 3D items in the HUD, its camera
// and the GUI's renderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.renderpearl.api.GpuFormat;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.render.GuiRenderer;

public class GameRenderer {
    private final RenderTarget mainTarget = new TextureTarget("Main", 1280, 720, GpuFormat.RGBA8_UNORM, GpuFormat.D32_FLOAT);
    private final RenderTarget hud3DTarget = new TextureTarget("Hud 3D", 1280, 720, GpuFormat.RGBA8_UNORM, GpuFormat.D32_FLOAT);
    private final Camera camera = new Camera();
    public final GuiRenderer guiRenderer = new GuiRenderer();

    public RenderTarget mainRenderTarget() {
        return mainTarget;
    }

    public boolean useImprovedTransparency() {
        return false;
    }

    public Camera mainCamera() {
        return camera;
    }
}
