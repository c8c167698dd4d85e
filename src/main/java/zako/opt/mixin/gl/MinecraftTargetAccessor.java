/*
 * Generates a setter for class_310's field_1689, used by casting a class_310 instance to this
 * interface.
 */
package zako.opt.mixin.gl;

import net.minecraft.class_276;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Lets Minecraft's main render target be replaced. */
@Mixin(class_310.class)
public interface MinecraftTargetAccessor {

	@Mutable
	@Accessor("field_1689")
	void zakoopt$setMainRenderTarget(class_276 target);
}
