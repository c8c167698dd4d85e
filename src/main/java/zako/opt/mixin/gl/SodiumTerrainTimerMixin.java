/*
 * Places GPU timer marks at the start and end of each Sodium terrain render pass, with a label
 * chosen from the pass. Solid and cutout get their own labels. Any other pass, not just
 * translucent, falls through to the translucent labels.
 */
package zako.opt.mixin.gl;

import com.llamalad7.mixinextras.sugar.Local;

import net.caffeinemc.mods.sodium.client.render.chunk.DefaultChunkRenderer;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.DefaultTerrainRenderPasses;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.gl.GpuTimers;

@Mixin(value = DefaultChunkRenderer.class, remap = false)
public class SodiumTerrainTimerMixin {
    @Inject(require = 0, method = "render", at = @At("HEAD"))
    private void zakoopt$markTerrain(CallbackInfo ci, @Local(argsOnly = true) TerrainRenderPass pass) {
        // Picks the label by identity comparison with the default pass constants; for example, a
        // CUTOUT pass marks "terrain cutout" at HEAD.
        GpuTimers.mark(pass == DefaultTerrainRenderPasses.SOLID ? "terrain solid"
                : pass == DefaultTerrainRenderPasses.CUTOUT ? "terrain cutout" : "terrain translucent");
    }

    @Inject(require = 0, method = "render", at = @At("RETURN"))
    private void zakoopt$markAfterTerrain(CallbackInfo ci, @Local(argsOnly = true) TerrainRenderPass pass) {
        // The mark after the cutout pass names entities and block entities rather than the pass
        // itself.
        GpuTimers.mark(pass == DefaultTerrainRenderPasses.SOLID ? "after solid"
                : pass == DefaultTerrainRenderPasses.CUTOUT ? "entities, block entities" : "after translucent");
    }
}
