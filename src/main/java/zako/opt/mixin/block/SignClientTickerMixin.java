/*
 * Shared by the three sign block classes so that all of them decide their ticker the same way.
 */
package zako.opt.mixin.block;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CeilingHangingSignBlock;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.WallHangingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zako.opt.feature.Features;

@Mixin({SignBlock.class, CeilingHangingSignBlock.class, WallHangingSignBlock.class})
public class SignClientTickerMixin {
    // `cancellable` is required for `setReturnValue` to skip the vanilla method. On a server, or
    // when `SIGN_CACHE` is off, nothing is set and the vanilla ticker lookup runs unchanged.
    @Inject(method = "getTicker", at = @At("HEAD"), cancellable = true)
    private void zakoopt$noClientTicker(Level level, BlockState state,
            BlockEntityType<?> type, CallbackInfoReturnable<BlockEntityTicker<?>> cir) {
        // with the sign cache on, client sign entities get no ticker; servers keep theirs
        if (level.isClientSide() && Features.SIGN_CACHE.on) cir.setReturnValue(null);
    }
}
