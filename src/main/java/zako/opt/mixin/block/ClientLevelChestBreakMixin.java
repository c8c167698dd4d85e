/*
 * Runs at the start of every client-side block-break progress update and forwards the position and
 * a breaking flag to `ChestBake`.
 */
package zako.opt.mixin.block;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.block.ChestBake;

// Tells a baked chest whether it is currently being broken (progress 0..9)
@Mixin(ClientLevel.class)
public class ClientLevelChestBreakMixin {
    @Inject(method = "destroyBlockProgress", at = @At("HEAD"))
    private void zakoopt$breaking(int entityId, BlockPos pos, int progress, CallbackInfo ci) {
        // Only block entities that implement `ChestBake` are touched. A progress value of 10, or
        // any negative value, reports that the block is not being broken.
        if (((ClientLevel) (Object) this).getBlockEntity(pos) instanceof ChestBake baked)
            ChestBake.breaking(pos, baked, progress >= 0 && progress < 10);
    }
}
