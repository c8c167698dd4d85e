package zako.opt.mixin.gl;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.gl.GpuTimers;

/** Adds a GPU timer mark for the level renderer's terrain setup. */
@Mixin(LevelRenderer.class)
public class LevelTimerMixin {

    /** Marks the start of terrain setup and chunk uploads. */
    @Inject(method = "render", at = @At("HEAD"))
    private void zakoopt$markSetup(CallbackInfo ci) {
        // Because this runs at the head, the mark comes before any of render's work. The
        // label names the phase that follows.
        GpuTimers.mark("terrain setup, chunk uploads");
    }
}
