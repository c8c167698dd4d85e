/*
 * Wraps the call in Sodium's meshing task that adds a block entity to the built section's info.
 * ChestBake is tried first, and SignBoard only if it declines. When either bakes the entity into
 * the section's build buffers, the add is skipped, so the section does not draw it again as a
 * block entity. When both decline, the entity is added as usual with its cull flag.
 */
package zako.opt.mixin.block;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildBuffers;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.tasks.ChunkBuilderMeshingTask;
import net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionInfo;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.block.ChestBake;
import zako.opt.block.SignBoard;

/**
 * Sodium's section meshing: a chest or sign baked into the section's mesh is left out of the
 * section's block-entity list, so it is not drawn again every frame.
 */
@Mixin(value = ChunkBuilderMeshingTask.class, remap = false)
public class SodiumChestMeshMixin {
    @WrapOperation(method = "execute", at = @At(value = "INVOKE",
            target = "Lnet/caffeinemc/mods/sodium/client/render/chunk/data/BuiltSectionInfo$Builder;addBlockEntity(Lnet/minecraft/world/level/block/entity/BlockEntity;Z)V"))
    private void zakoopt$bake(BuiltSectionInfo.Builder renderData, BlockEntity entity, boolean cull, Operation<Void> original,
            @Local ChunkBuildBuffers buffers, @Local LevelSlice slice, @Local BlockEntityRenderer<?> renderer) {
        // The && short-circuits, so a chest ChestBake baked is never offered to SignBoard;
        // buffers, slice and renderer are the task's locals, taken with @Local.
        if (!ChestBake.bake(entity, renderer, buffers, slice) && !SignBoard.bake(entity, renderer, buffers, slice))
            original.call(renderData, entity, cull);
    }
}
