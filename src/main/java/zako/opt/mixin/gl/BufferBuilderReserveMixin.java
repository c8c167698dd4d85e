package zako.opt.mixin.gl;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import org.lwjgl.system.MemoryUtil;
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
@Mixin(BufferBuilder.class)
public abstract class BufferBuilderReserveMixin implements ReserveBuffer {

	/**
	 * Reservation state: vertices counts vertices, vertexSize is the per-vertex byte stride,
	 * vertexPointer points at the current vertex.
	 */
	@Shadow private int vertices;
	@Shadow @Final private int vertexSize;
	@Shadow private long vertexPointer;
	@Shadow @Final private ByteBufferBuilder buffer;
	@Shadow private int elementsToFill;
	@Shadow @Final private VertexFormat format;

	@Override
	public long zakoopt$reserve(int count) {
		// Example: 4 vertices at stride 32 reserve 128 bytes, and vertexPointer ends at dst + 96,
		// the start of the last reserved vertex.
		int bytes = count * this.vertexSize;
		long dst = this.buffer.reserve(bytes);
		this.vertices += count;
		this.vertexPointer = dst + bytes - this.vertexSize;
		this.elementsToFill = 0;
		// Returns an offset rather than dst so callers resolve it later through zakoopt$address
		// against the base pointer read at that time.
		return dst - ((ByteBufferBuilderAccessor) this.buffer).zakoopt$pointer();
	}

	@Override
	public long zakoopt$address(long offset) {
		return ((ByteBufferBuilderAccessor) this.buffer).zakoopt$pointer() + offset;
	}

	@Override
	public boolean zakoopt$accepts(VertexFormat format) {
		return format.equals(this.format);
	}

	@Override
	public void zakoopt$push(long address, int vertices) {
		MemoryUtil.memCopy(address, zakoopt$address(zakoopt$reserve(vertices)), (long) vertices * this.vertexSize);
	}

	/**
	 * HEAD runs before the builder finishes, so the reserved region is filled before the mesh is
	 * produced.
	 */
	@Inject(method = "build", at = @At("HEAD"))
	private void zakoopt$fillReserved(CallbackInfoReturnable<MeshData> cir) {
		// Sync the pool's emitted bytes into the reserved region before the build.
		ParallelModels.sync(this);
	}
}
