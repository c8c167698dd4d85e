package zako.opt.mixin.hud;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.render.GuiRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.hud.HudCache;

/** Sends the GUI renderer's output to the HUD cache's target while the cached HUD is drawn. */
@Mixin(GuiRenderer.class)
public class GuiRendererTargetMixin {
    @ModifyExpressionValue(method = "render", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/GameRenderer;mainRenderTarget()Lcom/mojang/blaze3d/pipeline/RenderTarget;"))
    private RenderTarget zakoopt$cacheTarget(RenderTarget main) {
        return HudCache.target(main);
    }
}
