package zako.opt.mixin.gl;

import net.minecraft.class_9799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads a ByteBufferBuilder's backing pointer to relocate pool-emitted byte offsets. */
@Mixin(class_9799.class)
public interface ByteBufferBuilderAccessor {
	/**
	 * Base address that reserved offsets are measured from.
	 */
	@Accessor("field_52082")
	long zakoopt$pointer();
}
