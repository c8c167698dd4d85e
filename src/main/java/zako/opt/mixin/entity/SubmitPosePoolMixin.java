package zako.opt.mixin.entity;

import net.minecraft.client.renderer.SubmitNodeStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.entity.PosePool;

/** The frame's submits are done with when they are cleared, so the pooled poses are free again. */
@Mixin(SubmitNodeStorage.class)
public class SubmitPosePoolMixin {
    @Inject(method = "clear", at = @At("HEAD"))
    private void zakoopt$resetPoses(CallbackInfo ci) {
        PosePool.reset();
    }
}
