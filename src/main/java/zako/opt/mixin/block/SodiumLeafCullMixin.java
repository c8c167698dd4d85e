/*
 * Hooks Sodium's per-face draw test so LeafCulling can veto leaf faces. When leaf culling is on,
 * the view is Sodium's LevelSlice, and LeafCulling.hidden reports the face hidden, the test
 * returns false before Sodium's own check runs. Otherwise Sodium decides as usual.
 */
package zako.opt.mixin.block;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline.BlockOcclusionCache;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zako.opt.block.LeafCulling;
import zako.opt.feature.Features;

/** Sodium's face culling: a leaf face that LeafCulling hides is not meshed. */
@Mixin(value = BlockOcclusionCache.class, remap = false)
public class SodiumLeafCullMixin {
    @Inject(method = "shouldDrawSide", at = @At("HEAD"), cancellable = true)
    private void zakoopt$leafCull(BlockState self, BlockGetter view, BlockPos pos, Direction facing,
            CallbackInfoReturnable<Boolean> cir) {
        // The hook can only answer false, so it removes faces and never adds one. Any other
        // BlockGetter passed as the view is left alone.
        if (Features.LEAF_CULL.on && view instanceof LevelSlice slice && LeafCulling.hidden(self, slice, pos, facing))
            cir.setReturnValue(false);
    }
}
