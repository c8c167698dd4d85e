/*
 * Wraps the `Font.width` call in sign text rendering with a per-`SignText` cache, so each line is
 * measured once and then reused.
 */
package zako.opt.mixin.block;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.blockentity.AbstractSignRenderer;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.block.entity.SignText;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.block.SignWidths;
import zako.opt.feature.Features;

@Mixin(AbstractSignRenderer.class)
public class SignTextWidthMixin {
    @WrapOperation(method = "submitSignText",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/Font;width(Lnet/minecraft/util/FormattedCharSequence;)I"))
    private int zakoopt$cachedWidth(Font font, FormattedCharSequence text, Operation<Integer> original, @Local SignText signText) {
        // With `LOOKUP_CACHES` off, every call measures directly and the cache is neither read nor
        // filled.
        if (!Features.LOOKUP_CACHES.on) return original.call(font, text);
        // This cast relies on `SignTextWidthsMixin` adding `SignWidths` to `SignText`.
        SignWidths widths = (SignWidths) signText;
        int width = widths.zakoopt$width(text);
        // A negative value means a cache miss. The lookup matches by instance identity and keeps
        // four entries in a ring, so storing a fifth line, E after A to D, overwrites A.
        if (width < 0) {
            width = original.call(font, text);
            widths.zakoopt$width(text, width);
        }
        return width;
    }
}
