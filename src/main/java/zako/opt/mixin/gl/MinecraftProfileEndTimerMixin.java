package zako.opt.mixin.gl;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.TimerQuery;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.gl.GpuTimers;

/**
 * Skips {@code beginProfile()} and {@code endProfile()}, yielding no frame profile, while our own GPU
 * timers are supported.
 */
@Mixin(Minecraft.class)
public class MinecraftProfileEndTimerMixin {

    /**
     * While our GPU timers are supported, the vanilla query is never ended here and callers
     * receive null instead of a frame profile.
     */
    @WrapOperation(
            method = "renderFrame",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/TimerQuery;endProfile()Lcom/mojang/blaze3d/systems/TimerQuery$FrameProfile;")
    )
    private TimerQuery.FrameProfile zakoopt$ownTimersEnd(TimerQuery query, Operation<TimerQuery.FrameProfile> original) {
        // Otherwise the original endProfile call runs unchanged.
        return GpuTimers.supported() ? null : original.call(query);
    }

    /** The vanilla query is not begun either, as it is never ended while our timers are supported. */
    @WrapOperation(
            method = "renderFrame",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/systems/TimerQuery;beginProfile()V")
    )
    private void zakoopt$ownTimersBegin(TimerQuery query, Operation<Void> original) {
        if (!GpuTimers.supported()) original.call(query);
    }
}
