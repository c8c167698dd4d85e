package zako.opt.mixin.hud;

import net.minecraft.client.gui.render.GuiItemAtlas;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.hud.GuiItemRefresh;

/** Keeps an animated item's slot of the GUI item atlas as it is on frames that GuiItemRefresh skips; new items are drawn. */
@Mixin(GuiItemAtlas.class)
public class GuiItemAtlasMixin {
    @Inject(method = "prepare", at = @At("HEAD"), cancellable = true)
    private void zakoopt$keepAnimated(ItemStack stack, CallbackInfo ci) {
        if (!GuiItemRefresh.refresh() && ((GuiItemAtlasAccessor) this).zakoopt$allocator().get(stack.getItem()) != null) ci.cancel();
    }
}
