package zako.opt.mixin.entity;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1297;
import net.minecraft.class_2338;
import net.minecraft.class_2374;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.entity.LightProbe;
import zako.opt.feature.Features;

@Mixin(class_897.class)
public class EntityLightProbeMixin {
    // Sentinel position; the real block position is kept in ZAKOOPT$PROBE
    @Unique
    private static final class_243 ZAKOOPT$PROBED = new class_243(0.0, 0.0, 0.0);
    @Unique
    private static final class_2338.class_2339 ZAKOOPT$PROBE = new class_2338.class_2339();

    /**
     * Writes the floored, interpolated position into the shared mutable position and returns the
     * sentinel, so no vector is allocated.
     */
    @WrapOperation(method = "method_24088", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1297;method_31166(F)Lnet/minecraft/class_243;"))
    private class_243 zakoopt$probe(class_1297 entity, float partialTick, Operation<class_243> original) {
        // Applies only to entities that keep the base method, because an override could choose
        // another point. Off the render thread, the shared position could be overwritten mid-use.
        if (!Features.FEWER_ALLOCATIONS.on || !RenderSystem.isOnRenderThread() || !LightProbe.plain(entity))
            return original.call(entity, partialTick);
        // Each axis is interpolated from the previous to the current coordinate, then floored; y
        // adds method_5751 first.
        ZAKOOPT$PROBE.method_10103(
                class_3532.method_15357(class_3532.method_16436(partialTick, entity.field_6014, entity.method_23317())),
                class_3532.method_15357(class_3532.method_16436(partialTick, entity.field_6036, entity.method_23318()) + entity.method_5751()),
                class_3532.method_15357(class_3532.method_16436(partialTick, entity.field_5969, entity.method_23321()))
        );
        return ZAKOOPT$PROBED;
    }

    @WrapOperation(method = "method_24088", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_2338;method_49638(Lnet/minecraft/class_2374;)Lnet/minecraft/class_2338;"))
    private class_2338 zakoopt$probePos(class_2374 pos, Operation<class_2338> original) {
        // Identity check: only the sentinel maps to the stored position, and every other vector
        // goes through the original call.
        return pos == ZAKOOPT$PROBED ? ZAKOOPT$PROBE : original.call(pos);
    }
}
