/*
 * After class_761's static initializer finishes, replaces its static comparator field_61060 with
 * one ordering class_1297 instances by the hash code of method_5864()'s result.
 */
package zako.opt.mixin.entity;

import java.util.Comparator;

import net.minecraft.class_1297;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public class EntitySortMixin {
    @Shadow
    @Mutable
    @Final
    private static Comparator<class_1297> field_61060;

    @Inject(method = "<clinit>", at = @At("TAIL"))
    private static void zakoopt$intComparator(CallbackInfo ci) {
        // comparingInt compares the hashes as unboxed ints; instances with equal hashes compare as
        // equal.
        field_61060 = Comparator.comparingInt(entity -> entity.method_5864().hashCode());
    }
}
