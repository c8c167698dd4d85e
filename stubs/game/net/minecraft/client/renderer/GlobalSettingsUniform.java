// Stand-in for the game's GlobalSettingsUniform: the screen size every shader reads, in a buffer
// that becomes the current globals when it is updated.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.buffers.GpuBuffer;

import net.minecraft.client.DeltaTracker;

public class GlobalSettingsUniform {
    public final GpuBuffer buffer = new GpuBuffer("Global settings", null);
    public int width, height;

    public void update(int width, int height, double glintStrength, long gameTime, DeltaTracker deltaTracker, int menuBlurRadius) {
        this.width = width;
        this.height = height;
        RenderSystem.setGlobalSettingsUniform(buffer);
    }
}
