/*
 * Wraps four calls inside ChestRenderer.extractRenderState and answers each from a value stored on
 * the chest block entity through the CachedLight and ChestFunctions interfaces, keyed by the
 * level's game time. A stored value is reused while its tick matches, and the original call
 * refreshes it once the tick moves on. While block_entity_cache is off or the chest has no level,
 * every call goes straight to the original.
 */
package zako.opt.mixin.block;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import it.unimi.dsi.fastutil.ints.Int2IntFunction;

import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.DoubleBlockCombiner;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.block.CachedLight;
import zako.opt.block.ChestFunctions;
import zako.opt.feature.Features;

/**
 * The chest renderer's lookups, kept on the chest for the game tick instead of redone every frame:
 * its packed light, the lid's open and light functions through its pair, and the pair light.
 */
@Mixin(ChestRenderer.class)
public class ChestRendererMixin {
    /**
     * Descriptor of NeighborCombineResult.apply; the wraps below tell its first and second calls
     * in extractRenderState apart by ordinal 0 and 1.
     */
    private static final String APPLY =
            "Lnet/minecraft/world/level/block/DoubleBlockCombiner$NeighborCombineResult;apply(Lnet/minecraft/world/level/block/DoubleBlockCombiner$Combiner;)Ljava/lang/Object;";

    /** The tick to keep a lookup for, or null while the cache is off or the chest has no level. */
    @Unique
    private static Long zakoopt$tick(BlockEntity chest) {
        // The game time is the key, so frames drawn within one tick share a lookup: frames at time
        // 100 reuse one value, and the first frame at 101 redoes it.
        return Features.BLOCK_ENTITY_CACHE.on && chest.getLevel() != null ? chest.getLevel().getGameTime() : null;
    }

    @WrapOperation(method = "extractRenderState", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/LevelRenderer;getLightCoords(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;)I"))
    private int zakoopt$light(BlockGetter level, BlockPos pos, Operation<Integer> original, BlockEntity chest,
            BlockEntityRenderState state, float partialTick, Vec3 camera, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        Long tick = zakoopt$tick(chest);
        if (tick == null) return original.call(level, pos);
        CachedLight cache = (CachedLight) chest;
        // Only a tick that differs from the stored one calls the original, so the first frame of
        // each tick pays for the lookup and later frames of that tick reuse it.
        if (cache.zakoopt$lightTick() != tick) cache.zakoopt$setLight(original.call(level, pos), tick);
        return cache.zakoopt$light();
    }

    @WrapOperation(method = "extractRenderState", at = @At(value = "INVOKE", ordinal = 0, target = APPLY))
    private Object zakoopt$openFn(DoubleBlockCombiner.NeighborCombineResult<?> combined, DoubleBlockCombiner.Combiner<?, ?> combiner,
            Operation<Object> original, BlockEntity chest, BlockEntityRenderState state, float partialTick, Vec3 camera,
            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        Long tick = zakoopt$tick(chest);
        if (tick == null) return original.call(combined, combiner);
        ChestFunctions functions = (ChestFunctions) chest;
        Object open = functions.zakoopt$openFn(tick);
        // When nothing comes back for this tick, the original apply runs and its result is stored
        // with the tick for the remaining frames of that tick.
        if (open == null) functions.zakoopt$setOpenFn(open = original.call(combined, combiner), tick);
        return open;
    }

    /**
     * Same scheme as the open function, on the second apply call, kept in its own slot so the two
     * results never mix.
     */
    @WrapOperation(method = "extractRenderState", at = @At(value = "INVOKE", ordinal = 1, target = APPLY))
    private Object zakoopt$lightFn(DoubleBlockCombiner.NeighborCombineResult<?> combined, DoubleBlockCombiner.Combiner<?, ?> combiner,
            Operation<Object> original, BlockEntity chest, BlockEntityRenderState state, float partialTick, Vec3 camera,
            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        Long tick = zakoopt$tick(chest);
        if (tick == null) return original.call(combined, combiner);
        ChestFunctions functions = (ChestFunctions) chest;
        Object light = functions.zakoopt$lightFn(tick);
        if (light == null) functions.zakoopt$setLightFn(light = original.call(combined, combiner), tick);
        return light;
    }

    /**
     * Wraps the Int2IntFunction.applyAsInt call that yields the pair light, stored with a tick
     * separate from the packed light above.
     */
    @WrapOperation(method = "extractRenderState", at = @At(value = "INVOKE",
            target = "Lit/unimi/dsi/fastutil/ints/Int2IntFunction;applyAsInt(I)I"))
    private int zakoopt$pairLight(Int2IntFunction function, int light, Operation<Integer> original, BlockEntity chest,
            BlockEntityRenderState state, float partialTick, Vec3 camera, ModelFeatureRenderer.CrumblingOverlay crumbling) {
        Long tick = zakoopt$tick(chest);
        if (tick == null) return original.call(function, light);
        CachedLight cache = (CachedLight) chest;
        // The input light is not part of the key: within one tick, the result for the first input
        // is returned for any later input.
        if (cache.zakoopt$pairLightTick() != tick) cache.zakoopt$setPairLight(original.call(function, light), tick);
        return cache.zakoopt$pairLight();
    }
}
