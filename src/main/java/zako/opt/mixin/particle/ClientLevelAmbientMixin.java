package zako.opt.mixin.particle;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1923;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_638;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.feature.Features;
import zako.opt.particle.AmbientBiomes;

/**
 * Routes the ambient tick's biome query through the per-column cache in
 * {@link AmbientBiomes}. A freshly loaded chunk drops its column so the next query
 * re-derives the biome.
 */
@Mixin(class_638.class)
public class ClientLevelAmbientMixin {

	@WrapOperation(
		method = "method_2943",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_638;method_23753(Lnet/minecraft/class_2338;)Lnet/minecraft/class_6880;"
		)
	)
	private class_6880<class_1959> zakoopt$ambientBiome(final class_638 level, final class_2338 pos, final Operation<class_6880<class_1959>> original) {
		if (!Features.MICRO_OPTS.fewerChecks) {
			return original.call(level, pos);
		}
		// The lambda gives the cache the vanilla lookup to fall back on for any position it asks
		// about.
		return AmbientBiomes.biome(level, pos, p -> original.call(level, p));
	}

	@Inject(method = "method_23782", at = @At("TAIL"))
	private void zakoopt$chunkLoaded(final class_1923 pos, final CallbackInfo ci) {
		// Passed in the same x, z order as the biome-replace hook, so both hooks drop the same
		// column.
		AmbientBiomes.invalidate(pos.field_9181, pos.field_9180);
	}
}
