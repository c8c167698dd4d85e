package zako.opt.mixin.entity;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zako.opt.feature.Features;

/** Cache the scale once per game tick on the client. */
@Mixin(LivingEntity.class)
public class LivingEntityScaleMixin {
    /**
     * MIN_VALUE never equals an actual game time, so the first call always computes the scale.
     */
    @Unique
    private long zakoopt$scaleTime = Long.MIN_VALUE;

    @Unique
    private float zakoopt$scale;

    /**
     * The cached value is served only on the client and only within the same game tick.
     */
    @Inject(method = "getScale", at = @At("HEAD"), cancellable = true)
    private void zakoopt$cachedScale(CallbackInfoReturnable<Float> cir) {
        if (Features.LOOKUP_CACHES.on && zakoopt$scaleTime == ((LivingEntity) (Object) this).level().getGameTime()
                && ((LivingEntity) (Object) this).level().isClientSide()) cir.setReturnValue(zakoopt$scale);
    }

    /**
     * Stores every computed result with its tick, on either side. Only the client reads it back.
     */
    @Inject(method = "getScale", at = @At("RETURN"))
    private void zakoopt$keepScale(CallbackInfoReturnable<Float> cir) {
        zakoopt$scale = cir.getReturnValueF();
        zakoopt$scaleTime = ((LivingEntity) (Object) this).level().getGameTime();
    }
}
