/*
 * Wraps ClientLevel.getBiome inside doAnimateTick. While MICRO_OPTS.fewerChecks is on,
 * AmbientBiomes answers the call and reaches the vanilla lookup only through a supplied lambda.
 * onChunkLoaded drops the loaded chunk's column, matching the eviction done when biomes are
 * replaced.
 */
package zako.opt.mixin.particle;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;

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
@Mixin(ClientLevel.class)
public class ClientLevelAmbientMixin {

	@WrapOperation(
		method = "doAnimateTick",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/client/multiplayer/ClientLevel;getBiome(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/core/Holder;"
		)
	)
	private Holder<Biome> zakoopt$ambientBiome(final ClientLevel level, final BlockPos pos, final Operation<Holder<Biome>> original) {
		// With the flag off, every call goes straight to vanilla getBiome, and this path neither
		// reads nor fills the cache.
		if (!Features.MICRO_OPTS.fewerChecks) {
			return original.call(level, pos);
		}
		// The lambda looks up the position AmbientBiomes hands it, which need not be pos, on the
		// same level that was wrapped.
		return AmbientBiomes.biome(level, pos, p -> original.call(level, p));
	}

	@Inject(method = "onChunkLoaded", at = @At("TAIL"))
	private void zakoopt$chunkLoaded(final ChunkPos pos, final CallbackInfo ci) {
		AmbientBiomes.invalidate(pos.x, pos.z);
	}
}
