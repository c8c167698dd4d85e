package zako.opt.mixin.entity;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.entity.AnimFreeze;
import zako.opt.entity.AnimHolder;

/** A mob past the freeze distance keeps the animation its render state had when it went past (entity_anim_freeze). */
@Mixin(LivingEntityRenderer.class)
public class LivingEntityAnimFreezeMixin {
    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void zakoopt$freeze(LivingEntity entity, LivingEntityRenderState state, float partialTick, CallbackInfo ci) {
        if (entity instanceof AnimHolder holder) AnimFreeze.extract(holder, state);
    }
}
