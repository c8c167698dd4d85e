package zako.opt.gl;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.commands.GpuFence;

import lombok.experimental.UtilityClass;

/**
 * Creates GPU fences through the render device's command encoder.
 */
@UtilityClass
public class RealFence {

    /**
     * A new command encoder is created on every call just to make the fence.
     */
    public GpuFence create() {
        return RenderSystem.getDevice().createCommandEncoder().createFence();
    }
}
