/*
 * Injects at the head of the dispatcher's tryExtractRenderState, before any of its own work.
 * BlockEntityDistance.culledEarly decides from the dispatcher, the block entity and the camera
 * position. A culled block entity gets null as the method's result at once, so the original body
 * and its renderer's extraction never run for it.
 */
package zako.opt.mixin.block;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zako.opt.block.BlockEntityDistance;

/** A block entity that is out of range or hidden is culled before its renderer extracts anything. */
@Mixin(BlockEntityRenderDispatcher.class)
public class BlockEntityRenderDispatcherCullMixin {
    /**
     * The dispatcher's own camera position field, as it holds it when the call begins.
     */
    @Shadow
    public Vec3 cameraPos;

    @Inject(method = "tryExtractRenderState", at = @At("HEAD"), cancellable = true)
    private void zakoopt$earlyCull(BlockEntity blockEntity, float partialTick, CallbackInfoReturnable<BlockEntityRenderState> cir) {
        // The dispatcher is cast through Object because the mixin class is not its type at compile
        // time.
        if (BlockEntityDistance.culledEarly((BlockEntityRenderDispatcher) (Object) this, blockEntity, cameraPos))
            cir.setReturnValue(null);
    }
}
