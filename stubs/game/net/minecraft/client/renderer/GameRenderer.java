// Stand-in for the game's GameRenderer: its main target and camera.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final RenderTarget mainTarget = new RenderTarget(1280, 720, null);
    private final Camera camera = new Camera();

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
