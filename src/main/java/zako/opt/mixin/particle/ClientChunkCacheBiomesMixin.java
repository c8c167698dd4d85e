package zako.opt.mixin.particle;

import net.minecraft.class_2540;
import net.minecraft.class_631;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.particle.AmbientBiomes;

/** Drops a column's ambient biome cache when its biome data is replaced. */
@Mixin(class_631.class)
public class ClientChunkCacheBiomesMixin {

	/**
	 * TAIL drops the column after the new biome data is in place, so the next query re-derives
	 * from it.
	 */
	@Inject(method = "method_49630", at = @At("TAIL"))
	private void zakoopt$biomesReplaced(final int x, final int z, final class_2540 buffer, final CallbackInfo ci) {
		AmbientBiomes.invalidate(x, z);
	}
}
