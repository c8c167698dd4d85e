// Stand-in for the game's sign renderer: it measures and draws each line's text.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractSignRenderer<S> implements BlockEntityRenderer<SignBlockEntity> {
    @Override
    public boolean shouldRender(SignBlockEntity blockEntity, Vec3 cameraPos) {
        return true;
    }
}
