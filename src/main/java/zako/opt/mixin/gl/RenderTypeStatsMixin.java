/*
 * Counts calls to class_1921's method_60895 by passing the render type's name to DrawStats.layer
 * before the method body runs; the mesh argument is never read.
 */
package zako.opt.mixin.gl;

import net.minecraft.class_1921;
import net.minecraft.class_9801;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.gl.DrawStats;

/** Counts a render-type draw by name in {@link DrawStats}. */
@SuppressWarnings("CodeBlock2Expr")
@Mixin(class_1921.class)
public class RenderTypeStatsMixin {

	/**
	 * Because it is injected at HEAD, the count is taken before the method does any work, even if
	 * that work later fails.
	 */
	@Inject(method = "method_60895", at = @At("HEAD"))
	private void zakoopt$countLayer(final class_9801 mesh, final CallbackInfo ci) {
		DrawStats.layer(((RenderTypeAccessor) this).zakoopt$name());
	}
}
