/*
 * Mixin accessor for class_304's static map field_1656; Mixin replaces the throwing body, so it
 * never runs.
 */
package zako.opt.mixin;

import java.util.Map;

import net.minecraft.class_304;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_304.class)
public interface KeyMappingCategoryAccessor {
    @Accessor("field_1656")
    static Map<String, Integer> zakoopt$order() {
        throw new AssertionError();
    }
}
