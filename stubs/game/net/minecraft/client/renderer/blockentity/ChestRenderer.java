// Stand-in for the game's ChestRenderer: the chest's material and its placement by facing.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.entity.TrappedChestBlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class ChestRenderer<T extends BlockEntity> implements BlockEntityRenderer<T> {
    @Override
    public boolean shouldRender(T blockEntity, Vec3 cameraPos) {
        return true;
    }

    public static boolean xmasTextures() {
        return false;
    }

    public static Matrix4f modelTransformation(Direction facing) {
        return new Matrix4f().translation(0.5F, 0.5F, 0.5F).rotateY((float) Math.toRadians(-facing.ordinal() * 90)).translate(-0.5F, -0.5F, -0.5F);
    }

    private static ChestRenderState.ChestMaterialType getChestMaterial(BlockEntity entity, boolean christmas) {
        return entity instanceof EnderChestBlockEntity ? ChestRenderState.ChestMaterialType.ENDER_CHEST
                : christmas ? ChestRenderState.ChestMaterialType.CHRISTMAS
                : entity instanceof TrappedChestBlockEntity ? ChestRenderState.ChestMaterialType.TRAPPED
                : ChestRenderState.ChestMaterialType.REGULAR;
    }
}
