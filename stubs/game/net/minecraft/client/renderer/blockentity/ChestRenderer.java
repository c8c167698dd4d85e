// Stand-in for the game's ChestRenderer: the chest's material and its placement by facing.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.entity.TrappedChestBlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class ChestRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    @Override
    public boolean shouldRender(T blockEntity, Vec3 cameraPos) {
        // Always true here, unlike the game, which checks the camera's distance.
        return true;
    }

    @Override
    public BlockEntityRenderState createRenderState() {
        return new ChestRenderState();
    }

    /** The lid's openness and the light, each looked up through the chest's pair every frame. */
    @Override
    public void extractRenderState(BlockEntity blockEntity, BlockEntityRenderState state, float partialTick, Vec3 camera,
            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        state.blockPos = blockEntity.getBlockPos();
        state.lightCoords = LevelRenderer.getLightCoords(blockEntity.getLevel(), blockEntity.getBlockPos());
        if (!(blockEntity instanceof ChestBlockEntity chest)) return;
        var combined = ChestBlock.combine(chest);
        ((ChestRenderState) state).open = combined.apply(ChestBlock.opennessCombiner(chest)).get(partialTick);
        state.lightCoords = combined.apply(new BrightnessCombiner<>()).applyAsInt(state.lightCoords);
    }

    public static boolean xmasTextures() {
        // Fixed false in this stub; the game turns it on around Christmas dates.
        return false;
    }

    public static Matrix4f modelTransformation(Direction facing) {
        // Turns by the direction's ordinal times 90 degrees, not by its yaw as the game does; for
        // example EAST, ordinal 5, gives -450 degrees.
        return new Matrix4f().translation(0.5F, 0.5F, 0.5F).rotateY((float) Math.toRadians(-facing.ordinal() * 90)).translate(-0.5F, -0.5F, -0.5F);
    }

    private static ChestRenderState.ChestMaterialType getChestMaterial(BlockEntity entity, boolean christmas) {
        return entity instanceof EnderChestBlockEntity ? ChestRenderState.ChestMaterialType.ENDER_CHEST
                : christmas ? ChestRenderState.ChestMaterialType.CHRISTMAS
                : entity instanceof TrappedChestBlockEntity ? ChestRenderState.ChestMaterialType.TRAPPED
                : ChestRenderState.ChestMaterialType.REGULAR;
    }
}
