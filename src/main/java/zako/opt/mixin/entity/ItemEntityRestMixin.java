package zako.opt.mixin.entity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.feature.Features;

/**
 * Skip the full tick of resting client-side items except on every twentieth
 * tick, staggered by entity id. The age still advances on skipped ticks, so
 * despawn timing is kept.
 */
@Mixin(ItemEntity.class)
public abstract class ItemEntityRestMixin {
    @Unique
    private static final int ZAKOOPT$FULL_TICK = 20;

    @Shadow
    private int age;

    /**
     * Runs the full tick when any listed condition holds: it is the staggered tick, the feature is
     * off, or the item is airborne, in water, sliding, or not client-side.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void zakoopt$rest(CallbackInfo ci) {
        ItemEntity self = (ItemEntity) (Object) this;
        // Adding the id staggers items. For example, id 7 takes the full tick when tickCount
        // leaves remainder 13 modulo 20.
        if ((self.tickCount + self.getId()) % ZAKOOPT$FULL_TICK == 0 || !Features.RESTING_ITEMS.on
                || !self.onGround() || self.isInWater()
                || self.getDeltaMovement().horizontalDistanceSqr() > 1.0E-5F
                || !(self.level() instanceof ClientLevel)) {
            return;
        }
        // -32768 marks an item that never despawns
        if (age != -32768) age++;
        // Cancelling skips the rest of the vanilla tick for this call.
        ci.cancel();
    }
}
