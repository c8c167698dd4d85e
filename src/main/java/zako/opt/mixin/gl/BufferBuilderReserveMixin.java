package zako.opt.mixin.gl;

import net.minecraft.class_287;
import net.minecraft.class_9799;
import net.minecraft.class_9801;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zako.opt.entity.ParallelModels;
import zako.opt.gl.ReserveBuffer;

/**
 * Lets the parallel entity pool reserve vertex-data space in a builder's
 * ByteBufferBuilder. {@link #zakoopt$reserve(int)} advances the vertex count and
 * the next-element byte offset as if {@code count} vertices had been written, and
 * returns the reserved region's offset from the buffer's base pointer. Before the
 * builder is built, the pool's emitted bytes are synced in.
 */
@SuppressWarnings("CodeBlock2Expr")
@Mixin(class_287.class)
public abstract class BufferBuilderReserveMixin implements ReserveBuffer {

	/**
	 * Reservation state: field_1554 counts vertices, field_52074 is the per-vertex byte stride,
	 * field_52072 points at the current vertex.
	 */
	@Shadow private int field_1554;
	@Shadow @Final private int field_52074;
	@Shadow private long field_52072;
	@Shadow @Final private class_9799 field_52071;
	@Shadow private int field_52077;

	@Override
	public long zakoopt$reserve(int count) {
		// Example: 4 vertices at stride 32 reserve 128 bytes, and field_52072 ends at dst + 96,
		// the start of the last reserved vertex.
		int bytes = count * this.field_52074;
		long dst = this.field_52071.method_60808(bytes);
		this.field_1554 += count;
		this.field_52072 = dst + bytes - this.field_52074;
		this.field_52077 = 0;
		// Returns an offset rather than dst so callers resolve it later through zakoopt$address
		// against the base pointer read at that time.
		return dst - ((ByteBufferBuilderAccessor) this.field_52071).zakoopt$pointer();
	}

	@Override
	public long zakoopt$address(long offset) {
		return ((ByteBufferBuilderAccessor) this.field_52071).zakoopt$pointer() + offset;
	}

	/**
	 * HEAD runs before the builder finishes, so the reserved region is filled before the mesh is
	 * produced.
	 */
	@Inject(method = "method_60794", at = @At("HEAD"))
	private void zakoopt$fillReserved(CallbackInfoReturnable<class_9801> cir) {
		// Sync the pool's emitted bytes into the reserved region before the build.
		ParallelModels.sync(this);
	}
}
