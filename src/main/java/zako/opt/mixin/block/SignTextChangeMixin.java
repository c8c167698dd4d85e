/*
 * Tells `SignTextMesh` that a sign's text may differ from what it last saw.
 */
package zako.opt.mixin.block;

import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.storage.ValueInput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zako.opt.text.SignTextMesh;

@Mixin(SignBlockEntity.class)
public class SignTextChangeMixin {
    /**
     * At `TAIL`, the text has already been read from the saved data.
     */
    @Inject(method = "loadAdditional", at = @At("TAIL"))
    private void zakoopt$loaded(ValueInput input, CallbackInfo ci) {
        SignTextMesh.changed((SignBlockEntity) (Object) this);
    }

    /**
     * The boolean result of `setText` is ignored; the notification is sent either way.
     */
    @Inject(method = "setText", at = @At("TAIL"))
    private void zakoopt$set(CallbackInfoReturnable<Boolean> cir) {
        SignTextMesh.changed((SignBlockEntity) (Object) this);
    }
}
