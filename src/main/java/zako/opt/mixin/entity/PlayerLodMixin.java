package zako.opt.mixin.entity;

import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.entity.EntityLod;

@Mixin(class_1007.class)
public class PlayerLodMixin {
    /**
     * Runs after the state is filled, so these false values override the extracted ones.
     */
    @Inject(method = "method_62604(Lnet/minecraft/class_742;Lnet/minecraft/class_10055;F)V", at = @At("TAIL"))
    private void zakoopt$farSkinLayer(class_742 player, class_10055 state, float partialTick, CallbackInfo ci) {
        // Players that EntityLod.farPlayer rejects for field_53332 keep their values.
        if (!EntityLod.farPlayer(state.field_53332)) return;
        state.field_53543 = false;
        state.field_53544 = false;
        state.field_53545 = false;
        state.field_53546 = false;
        state.field_53530 = false;
        state.field_53531 = false;
        state.field_53532 = false;
    }
}
