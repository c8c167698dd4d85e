package zako.opt.mixin.entity;

import net.minecraft.client.gui.render.GuiRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.entity.GuiEntities;

/** Track the nesting depth of GUI picture-in-picture preparation. */
@Mixin(GuiRenderer.class)
public class GuiRendererEntityMixin {
    /**
     * A depth above zero means code is running inside preparePictureInPicture.
     */
    @Inject(method = "preparePictureInPicture", at = @At("HEAD"))
    private void zakoopt$guiStart(CallbackInfo ci) {
        GuiEntities.depth++;
    }

    /**
     * Each return undoes one entry, so nested calls count up and back down.
     */
    @Inject(method = "preparePictureInPicture", at = @At("RETURN"))
    private void zakoopt$guiEnd(CallbackInfo ci) {
        GuiEntities.depth--;
    }
}
