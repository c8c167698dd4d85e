package zako.opt.mixin.hud;

import net.minecraft.client.gui.render.GuiRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.hud.GuiItemRefresh;
import zako.opt.hud.HudCache;

/** Decides once a frame, as the GUI is drawn, whether animated items are drawn again; not for the cached HUD's draw. */
@Mixin(GuiRenderer.class)
public class GuiRendererMixin {
    @Inject(method = "render", at = @At("HEAD"))
    private void zakoopt$frame(CallbackInfo ci) {
        if (!HudCache.drawing()) GuiItemRefresh.decide();
    }
}
