// Stand-in for the game's BlockEntityRenderDispatcher: each block entity's renderer, and the camera.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class BlockEntityRenderDispatcher {
    public final Map<Class<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();
    public Vec3 cameraPos;

    public BlockEntityRenderer<?> getRenderer(BlockEntity blockEntity) {
        return renderers.get(blockEntity.getClass());
    }

    /**
     * Returns an empty base state; the game has the renderer create the state and fill it.
     */
    public BlockEntityRenderState tryExtractRenderState(BlockEntity blockEntity, float partialTick) {
        return getRenderer(blockEntity) == null ? null : new BlockEntityRenderState();
    }
}
