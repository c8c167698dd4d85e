package zako.opt.mixin.gl;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Reads a ByteBufferBuilder's backing pointer to relocate pool-emitted byte offsets. */
@Mixin(ByteBufferBuilder.class)
public interface ByteBufferBuilderAccessor {
	/**
	 * Base address that reserved offsets are measured from.
	 */
	@Accessor("pointer")
	long zakoopt$pointer();
}
