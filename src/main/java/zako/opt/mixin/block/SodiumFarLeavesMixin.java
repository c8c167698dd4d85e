/*
 * Hooks Sodium's BlockRenderer.renderModel in two places. At the head, a far plant cancels the
 * whole model. At the chunk render type lookup, FarLeaves.type may swap the layer the original
 * chose. Both hooks consult the one FarLeaves.Section memo that this renderer keeps.
 */
package zako.opt.mixin.block;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.BlockRenderer;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.block.FarLeaves;

/** Sodium's block meshing: far leaves go to the solid layer, far plants are left out. */
@Mixin(value = BlockRenderer.class, remap = false)
public class SodiumFarLeavesMixin {
    /** One renderer meshes one section at a time, so it keeps its own section memo. */
    @Unique
    private final FarLeaves.Section zakoopt$section = new FarLeaves.Section();

    @Inject(method = "renderModel", at = @At("HEAD"), cancellable = true)
    private void zakoopt$farPlant(BlockStateModel model, BlockState state, BlockPos pos, BlockPos origin, CallbackInfo ci) {
        // Cancelling at the head leaves no quads of the plant in any layer of the section.
        if (FarLeaves.hidePlant(zakoopt$section, state, pos)) ci.cancel();
    }

    @WrapOperation(method = "renderModel", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/ItemBlockRenderTypes;getChunkRenderType(Lnet/minecraft/world/level/block/state/BlockState;)Lnet/minecraft/client/renderer/chunk/ChunkSectionLayer;"))
    private ChunkSectionLayer zakoopt$farLeaves(BlockState state, Operation<ChunkSectionLayer> original,
            BlockStateModel model, BlockState self, BlockPos pos, BlockPos origin) {
        // The original layer is computed first and passed along for FarLeaves.type to keep or
        // replace; state is the lookup's argument, while self is the state renderModel was given.
        return FarLeaves.type(zakoopt$section, state, pos, original.call(state));
    }
}
