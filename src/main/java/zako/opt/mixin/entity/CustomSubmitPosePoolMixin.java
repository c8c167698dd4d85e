package zako.opt.mixin.entity;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_11682;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.entity.PosePool;

/** Copies the submitted pose into a pooled instance (see {@link PosePool}) while pooling is
 *  active; otherwise the vanilla copy is made. */
@Mixin(targets = "net.minecraft.class_11682$class_12047")
public class CustomSubmitPosePoolMixin {

    @WrapOperation(
            method = "method_74813",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587$class_4665;method_56822()Lnet/minecraft/class_4587$class_4665;")
    )
    private class_4587.class_4665 zakoopt$pooledPose(class_4587.class_4665 pose, Operation<class_4587.class_4665> original) {
        // Outside the pooling window every submission gets its own vanilla copy. Inside it, the
        // copy comes from PosePool instead.
        return PosePool.pooling() ? PosePool.copy(pose) : original.call(pose);
    }
}
