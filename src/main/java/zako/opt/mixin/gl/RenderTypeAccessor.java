/*
 * Mixin generates a getter for RenderType's name field, read by casting a RenderType to this
 * interface.
 */
package zako.opt.mixin.gl;

import net.minecraft.client.renderer.rendertype.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Read-only access to {@link RenderType}'s name.
 */
@Mixin(RenderType.class)
public interface RenderTypeAccessor {

    @Accessor("name")
    String zakoopt$name();
}
