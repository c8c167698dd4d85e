/*
 * Saves two allocations per light lookup in EntityRenderer.getPackedLightCoords. The first wrap
 * writes the floored block position into the shared mutable ZAKOOPT$PROBE and returns the sentinel
 * ZAKOOPT$PROBED; the second wrap spots that sentinel in BlockPos.containing and hands back
 * ZAKOOPT$PROBE. Both statics are shared, so the path runs only on the render thread.
 */
package zako.opt.mixin.entity;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Position;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.entity.LightProbe;
import zako.opt.feature.Features;

@Mixin(EntityRenderer.class)
public class EntityLightProbeMixin {
    // Sentinel position; the real block position is kept in ZAKOOPT$PROBE
    @Unique
    private static final Vec3 ZAKOOPT$PROBED = new Vec3(0.0, 0.0, 0.0);
    @Unique
    private static final BlockPos.MutableBlockPos ZAKOOPT$PROBE = new BlockPos.MutableBlockPos();

    @WrapOperation(method = "getPackedLightCoords", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;getLightProbePosition(F)Lnet/minecraft/world/phys/Vec3;"))
    private Vec3 zakoopt$probe(Entity entity, float partialTick, Operation<Vec3> original) {
        // A subclass override may compute a different position, so the inline formula is used only
        // when the method is declared in Entity itself.
        if (!Features.FEWER_ALLOCATIONS.on || !RenderSystem.isOnRenderThread() || !LightProbe.plain(entity))
            return original.call(entity, partialTick);
        // Each axis is interpolated from the previous to the current coordinate, then floored; y
        // adds getEyeHeight first.
        ZAKOOPT$PROBE.set(
                Mth.floor(Mth.lerp(partialTick, entity.xo, entity.getX())),
                Mth.floor(Mth.lerp(partialTick, entity.yo, entity.getY()) + entity.getEyeHeight()),
                Mth.floor(Mth.lerp(partialTick, entity.zo, entity.getZ()))
        );
        return ZAKOOPT$PROBED;
    }

    @WrapOperation(method = "getPackedLightCoords", at = @At(value = "INVOKE", target = "Lnet/minecraft/core/BlockPos;containing(Lnet/minecraft/core/Position;)Lnet/minecraft/core/BlockPos;"))
    private BlockPos zakoopt$probePos(Position pos, Operation<BlockPos> original) {
        // The comparison is by identity, so only the sentinel is redirected; any other Position,
        // even one at the origin, goes to the original call.
        return pos == ZAKOOPT$PROBED ? ZAKOOPT$PROBE : original.call(pos);
    }
}
