/*
 * Wraps PistonHeadRenderer's call to movingBlockState during render-state extraction, so that each
 * piston block entity keeps one MovingBlockRenderState per slot. When the feature is on, the first
 * call for a slot creates the state through the original call and stores it. Later calls overwrite
 * its fields and return the same object. When the feature is off, the call passes straight through
 * and nothing is stored.
 */
package zako.opt.mixin.block;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.blockentity.PistonHeadRenderer;
import net.minecraft.client.renderer.blockentity.state.PistonHeadRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.piston.PistonMovingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.block.MovingSlots;
import zako.opt.feature.Features;

@Mixin(PistonHeadRenderer.class)
public class PistonMovingStateMixin {
    /** Reuse a kept {@link MovingBlockRenderState} per piston slot instead of allocating one per flying block. */
    @WrapOperation(method = "extractRenderState(Lnet/minecraft/world/level/block/piston/PistonMovingBlockEntity;Lnet/minecraft/client/renderer/blockentity/state/PistonHeadRenderState;FLnet/minecraft/world/phys/Vec3;Lnet/minecraft/client/renderer/feature/ModelFeatureRenderer$CrumblingOverlay;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/blockentity/PistonHeadRenderer;movingBlockState(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/core/Holder;Lnet/minecraft/world/level/Level;)Lnet/minecraft/client/renderer/block/MovingBlockRenderState;"))
    private MovingBlockRenderState zakoopt$keptState(final BlockPos pos, final BlockState blockState, final Holder<Biome> biome, final Level level, final Operation<MovingBlockRenderState> original, final PistonMovingBlockEntity piston, final PistonHeadRenderState state, final float partialTick, final Vec3 camera, final ModelFeatureRenderer.CrumblingOverlay crumbling) {
        // With the feature off, each call allocates a new state as vanilla does.
        if (!Features.FEWER_ALLOCATIONS.on) return original.call(pos, blockState, biome, level);
        // Two slots per piston: 0 when block is null, otherwise 1.
        final int slot = state.block == null ? 0 : 1;
        // The cast requires the piston block entity to implement MovingSlots; otherwise it throws
        // ClassCastException.
        final MovingSlots slots = (MovingSlots) piston;
        // The same object comes back on every call for a slot with all five fields overwritten.
        // randomSeedPos and blockPos both receive pos.
        if (slots.zakoopt$moving(slot) instanceof final MovingBlockRenderState kept) {
            kept.randomSeedPos = pos;
            kept.blockPos = pos;
            kept.blockState = blockState;
            kept.biome = biome;
            kept.level = level;
            return kept;
        }
        // Only the first call for a slot allocates. Anything still holding the returned state from
        // an earlier frame will see it overwritten.
        final MovingBlockRenderState made = original.call(pos, blockState, biome, level);
        slots.zakoopt$setMoving(slot, made);
        return made;
    }
}
