/*
 * Hooks two static methods of class_286 at their head and passes each mesh to ImmediateRing.draw,
 * with true from method_43433 and false from method_43437. When draw returns true, the hook
 * cancels the method so its own body never runs; when it returns false, the method continues
 * unchanged.
 */
package zako.opt.mixin.gl;

import net.minecraft.class_286;
import net.minecraft.class_9801;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.gl.ImmediateRing;

/**
 * Routes both the shader and shader-less draw paths through {@link ImmediateRing}.
 * Draws the ring declines pass through untouched.
 */
@SuppressWarnings("CodeBlock2Expr")
@Mixin(class_286.class)
public class BufferUploaderMixin {

	@Inject(method = "method_43433", at = @At("HEAD"), cancellable = true)
	private static void zakoopt$ringWithShader(final class_9801 mesh, final CallbackInfo ci) {
		// The boolean flag is the only difference between the two hooks.
		if (ImmediateRing.draw(mesh, true)) {
			ci.cancel();
		}
	}

	@Inject(method = "method_43437", at = @At("HEAD"), cancellable = true)
	private static void zakoopt$ring(final class_9801 mesh, final CallbackInfo ci) {
		if (ImmediateRing.draw(mesh, false)) {
			ci.cancel();
		}
	}
}
