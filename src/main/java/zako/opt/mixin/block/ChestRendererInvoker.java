/*
 * Gives this mod's code a static handle to `ChestRenderer`'s own `getChestMaterial`, so it can
 * pick a chest's material type for any block entity.
 */
package zako.opt.mixin.block;

import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.renderer.blockentity.state.ChestRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ChestRenderer.class)
public interface ChestRendererInvoker {
    @Invoker("getChestMaterial")
    static ChestRenderState.ChestMaterialType zakoopt$material(BlockEntity entity, boolean christmasSpecial) {
        // Mixin replaces this body when it applies the invoker, so reaching it means the invoker
        // was not applied.
        throw new AssertionError();
    }
}
