// Stand-in for the game's BlockEntityRenderer: whether a block entity is drawn from the camera.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity> {
    boolean shouldRender(T blockEntity, Vec3 cameraPos);
}
