/*
 * Mixin interface that lets SignBoard call AbstractSignRenderer's getSignModel and getSignSprite
 * by casting the renderer to this interface.
 */
package zako.opt.mixin.block;

import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.blockentity.AbstractSignRenderer;
import net.minecraft.client.renderer.blockentity.state.SignRenderState;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.world.level.block.state.properties.WoodType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** The model and atlas sprite the sign baking reads, off the renderer. */
@Mixin(AbstractSignRenderer.class)
public interface AbstractSignRendererInvoker {

    /**
     * Fill the state's attachment, transformations and wood type before calling, since the model
     * is chosen from them.
     */
    @Invoker("getSignModel")
    Model.Simple zakoopt$model(SignRenderState state);

    /**
     * The returned id's texture is looked up in the block atlas.
     */
    @Invoker("getSignSprite")
    SpriteId zakoopt$sprite(WoodType woodType);
}
