/*
 * Evicts column (x, z) from AmbientBiomes after ClientChunkCache.replaceBiomes finishes, so the
 * next ambient lookup there re-derives the biome.
 */
package zako.opt.mixin.particle;

import net.minecraft.client.multiplayer.ClientChunkCache;
import net.minecraft.network.FriendlyByteBuf;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.particle.AmbientBiomes;

/** Drops a column's ambient biome cache when its biome data is replaced. */
@Mixin(ClientChunkCache.class)
public class ClientChunkCacheBiomesMixin {

	/**
	 * Running at TAIL means the new biome data is already in place before the cached entry is
	 * dropped.
	 */
	@Inject(method = "replaceBiomes", at = @At("TAIL"))
	private void zakoopt$biomesReplaced(final int x, final int z, final FriendlyByteBuf buffer, final CallbackInfo ci) {
		AmbientBiomes.invalidate(x, z);
	}
}
