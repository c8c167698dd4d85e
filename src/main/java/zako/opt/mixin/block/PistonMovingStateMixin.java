package zako.opt.mixin.block;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_11683;
import net.minecraft.class_11791;
import net.minecraft.class_11968;
import net.minecraft.class_1937;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2669;
import net.minecraft.class_2680;
import net.minecraft.class_6880;
import net.minecraft.class_835;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.block.MovingSlots;
import zako.opt.feature.Features;

@Mixin(class_835.class)
public class PistonMovingStateMixin {
    /** Reuse a kept {@link class_11791} per piston slot instead of allocating one per flying block. */
    @WrapOperation(method = "method_74380(Lnet/minecraft/class_2669;Lnet/minecraft/class_11968;FLnet/minecraft/class_243;Lnet/minecraft/class_11683$class_11792;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_835;method_3575(Lnet/minecraft/class_2338;Lnet/minecraft/class_2680;Lnet/minecraft/class_6880;Lnet/minecraft/class_1937;)Lnet/minecraft/class_11791;"))
    private class_11791 zakoopt$keptState(final class_2338 pos, final class_2680 blockState, final class_6880<class_1959> biome, final class_1937 level, final Operation<class_11791> original, final class_2669 piston, final class_11968 state, final float partialTick, final class_243 camera, final class_11683.class_11792 crumbling) {
        // When the feature is off, every call allocates through the original.
        if (!Features.FEWER_ALLOCATIONS.on) return original.call(pos, blockState, biome, level);
        // Two slots per piston: 0 when field_62729 is null, otherwise 1.
        final int slot = state.field_62729 == null ? 0 : 1;
        final MovingSlots slots = (MovingSlots) (Object) piston;
        // The same object comes back on every call for a slot with all five fields overwritten.
        // field_62245 and field_62246 both receive pos.
        if (slots.zakoopt$moving(slot) instanceof final class_11791 kept) {
            kept.field_62245 = pos;
            kept.field_62246 = pos;
            kept.field_62247 = blockState;
            kept.field_62248 = biome;
            kept.field_62249 = level;
            return kept;
        }
        // The first call for a slot keeps what the original built for later reuse.
        final class_11791 made = original.call(pos, blockState, biome, level);
        slots.zakoopt$setMoving(slot, made);
        return made;
    }
}
