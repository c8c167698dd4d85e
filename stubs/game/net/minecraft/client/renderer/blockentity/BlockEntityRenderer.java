// Stand-in for the game's BlockEntityRenderer: whether a block entity is drawn from the camera, and
// its render state extracted and submitted each frame.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity> {
    boolean shouldRender(T blockEntity, Vec3 cameraPos);

    default BlockEntityRenderState createRenderState() {
        return new BlockEntityRenderState();
    }

    default void extractRenderState(BlockEntity blockEntity, BlockEntityRenderState state, float partialTick, Vec3 camera,
            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        state.blockPos = blockEntity.getBlockPos();
    }

    default void submit(BlockEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
    }
}
