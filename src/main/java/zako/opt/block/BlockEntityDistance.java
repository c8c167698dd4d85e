/*
 * Decides whether a block entity can be skipped before it is rendered. culled() runs only while
 * the early-cull feature is on; it combines the renderer's own distance check with the ray test in
 * BlockEntityOcclusion. When fewerChecks is on, inDistance keeps the distance answer on the block
 * entity for the rest of the game tick.
 */
package zako.opt.block;

import lombok.experimental.UtilityClass;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import zako.opt.feature.Features;

@UtilityClass
public class BlockEntityDistance {
    public static boolean inDistance(BlockEntityRenderer renderer, BlockEntity blockEntity, Vec3 cameraPos) {
        if (Features.MICRO_OPTS.fewerChecks && blockEntity.getLevel() != null) {
            // Every block entity that reaches here must implement CachedValidity, or the cast
            // throws.
            CachedValidity cache = (CachedValidity) blockEntity;
            long tick = blockEntity.getLevel().getGameTime();

            // The cache is keyed only by game tick, so a camera move within the same tick reuses
            // the earlier answer.
            if (cache.zakoopt$distanceTick() != tick) {
                cache.zakoopt$setInDistance(renderer.shouldRender(blockEntity, cameraPos), tick);
            }

            return cache.zakoopt$inDistance();
        }

        return renderer.shouldRender(blockEntity, cameraPos);
    }

    public static boolean culledEarly(BlockEntityRenderDispatcher dispatcher, BlockEntity blockEntity, Vec3 cameraPos) {
        return cameraPos != null && culled(dispatcher.getRenderer(blockEntity), blockEntity, cameraPos);
    }

    public static boolean culled(BlockEntityRenderer renderer, BlockEntity blockEntity, Vec3 cameraPos) {
        // Distance is tested before occlusion, so the costlier ray trace runs only for entities
        // still in range.
        return Features.BLOCK_ENTITY_EARLY_CULL.on
                && renderer != null
                && cameraPos != null
                && (!inDistance(renderer, blockEntity, cameraPos) || BlockEntityOcclusion.hidden(blockEntity, cameraPos));
    }
}
