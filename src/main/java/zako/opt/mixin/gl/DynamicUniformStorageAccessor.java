/*
 * Lets the transform mixin read the storage's last written uniform, which it compares against to
 * choose a slot.
 */
package zako.opt.mixin.gl;

import net.minecraft.class_11280;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes {@code DynamicUniformStorage.field_60091}, the last uniform written. */
@Mixin(class_11280.class)
public interface DynamicUniformStorageAccessor {
    @Accessor("field_60091")
    class_11280.class_11281 zakoopt$lastUniform();
}
