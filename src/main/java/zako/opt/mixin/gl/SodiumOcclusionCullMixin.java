/*
 * Hooks Sodium's default chunk renderer to run occlusion culling around each terrain pass while
 * the OCCLUSION_CULL feature is on. At the start of render it calls OcclusionCull.beginPass with
 * the pass, camera and matrices. At the return of render it calls endPass with the same data plus
 * the render lists. Inside fillCommandBuffer, the iterator over sections with geometry is routed
 * through OcclusionCull.filter for the current region, so those sections can be left out of the
 * command buffer. The feature flag is read separately at every hook.
 */
package zako.opt.mixin.gl;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import net.caffeinemc.mods.sodium.client.render.chunk.ChunkRenderMatrices;
import net.caffeinemc.mods.sodium.client.render.chunk.DefaultChunkRenderer;
import net.caffeinemc.mods.sodium.client.render.chunk.lists.ChunkRenderListIterable;
import net.caffeinemc.mods.sodium.client.render.chunk.region.RenderRegion;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;
import net.caffeinemc.mods.sodium.client.render.viewport.CameraTransform;
import net.caffeinemc.mods.sodium.client.util.iterator.ByteIterator;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.feature.Features;
import zako.opt.gl.OcclusionCull;

/**
 * remap = false keeps the Sodium method and class names exactly as written instead of mapping them
 * like vanilla Minecraft names.
 */
@Mixin(value = DefaultChunkRenderer.class, remap = false)
public class SodiumOcclusionCullMixin {
    /**
     * require = 0 on each hook means that if the target method or injection point is absent, only
     * that hook is dropped and start-up does not fail.
     */
    @Inject(require = 0, method = "render", at = @At("HEAD"))
    private void zakoopt$begin(CallbackInfo ci,
                               @Local(argsOnly = true) TerrainRenderPass pass,
                               @Local(argsOnly = true) CameraTransform cam,
                               @Local(argsOnly = true) ChunkRenderMatrices mats) {
        if (Features.OCCLUSION_CULL.on) OcclusionCull.beginPass(pass, cam, mats);
    }

    @Inject(require = 0, method = "render", at = @At("RETURN"))
    private void zakoopt$test(CallbackInfo ci,
                              @Local(argsOnly = true) ChunkRenderMatrices mats,
                              @Local(argsOnly = true) ChunkRenderListIterable lists,
                              @Local(argsOnly = true) TerrainRenderPass pass,
                              @Local(argsOnly = true) CameraTransform cam) {
        if (Features.OCCLUSION_CULL.on) OcclusionCull.endPass(mats, lists, pass, cam);
    }

    /**
     * This replaces the value returned by sectionsWithGeometryIterator, so the region's sections
     * are filtered before any draw commands are written for them.
     */
    @ModifyExpressionValue(require = 0, method = "fillCommandBuffer",
            at = @At(value = "INVOKE",
                    target = "Lnet/caffeinemc/mods/sodium/client/render/chunk/lists/ChunkRenderList;sectionsWithGeometryIterator(Z)Lnet/caffeinemc/mods/sodium/client/util/iterator/ByteIterator;"))
    private static ByteIterator zakoopt$skipHidden(ByteIterator sections,
                                                   @Local(argsOnly = true) RenderRegion region) {
        return Features.OCCLUSION_CULL.on ? OcclusionCull.filter(sections, region) : sections;
    }
}
