/*
 * Mixin accessor that exposes the level renderer's private entityOutlineTarget render target as a
 * getter for other code.
 */
package zako.opt.mixin.gl;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(LevelRenderer.class)
public interface LevelRendererScaleAccessor {
    @Accessor("entityOutlineTarget")
    RenderTarget zakoopt$entityOutlineTarget();
}
