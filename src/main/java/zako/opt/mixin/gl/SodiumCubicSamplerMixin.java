/*
 * Cancels Sodium's FastCubicSampler.sampleColor at its head and returns CubicColors.sample's
 * result instead when the fewer-allocations feature is on and the caller is on the render thread;
 * otherwise the original method runs unchanged.
 */
package zako.opt.mixin.gl;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.function.Function;

import net.caffeinemc.mods.sodium.client.util.color.FastCubicSampler;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zako.opt.feature.Features;
import zako.opt.gl.CubicColors;

@Mixin(value = FastCubicSampler.class, remap = false)
public class SodiumCubicSamplerMixin {
    @Inject(method = "sampleColor", at = @At("HEAD"), cancellable = true)
    private static void zakoopt$fewerColors(Vec3 pos, FastCubicSampler.ColorFetcher fetcher, Function<Vec3, Vec3> transformer, CallbackInfoReturnable<Vec3> cir) {
        // CubicColors keeps static scratch arrays, so only render-thread calls are diverted to it.
        if (!Features.FEWER_ALLOCATIONS.on || !RenderSystem.isOnRenderThread()) return;
        cir.setReturnValue(CubicColors.sample(pos, fetcher, transformer));
    }
}
