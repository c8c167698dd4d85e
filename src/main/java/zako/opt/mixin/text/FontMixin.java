/*
 * Two hooks on Font.prepareText work as a pair. At the head, a prepared form that
 * PreparedTextCache kept for the same text and arguments is returned and layout is skipped. At
 * return, the result is offered to PreparedTextCache.keep. Both hooks act only while
 * prepared_text_cache is on.
 */
package zako.opt.mixin.text;

import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zako.opt.feature.Features;
import zako.opt.text.PreparedTextCache;

/** Stable texts are laid out once and their prepared form reused, until the fonts load again (prepared_text_cache). */
@Mixin(Font.class)
public class FontMixin {
    @Inject(method = "prepareText(Lnet/minecraft/util/FormattedCharSequence;FFIZZI)Lnet/minecraft/client/gui/Font$PreparedText;",
            at = @At("HEAD"), cancellable = true)
    private void zakoopt$reuse(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, boolean includeEmpty,
            int background, CallbackInfoReturnable<Font.PreparedText> cir) {
        // PreparedTextCache.prepared returns Object, and null on a miss. The pattern match turns a
        // null into a miss, so layout goes on normally.
        if (Features.PREPARED_TEXT_CACHE.on
                && PreparedTextCache.prepared(text, x, y, color, dropShadow, includeEmpty, background) instanceof Font.PreparedText prepared) {
            cir.setReturnValue(prepared);
        }
    }

    @Inject(method = "prepareText(Lnet/minecraft/util/FormattedCharSequence;FFIZZI)Lnet/minecraft/client/gui/Font$PreparedText;",
            at = @At("RETURN"))
    private void zakoopt$keep(FormattedCharSequence text, float x, float y, int color, boolean dropShadow, boolean includeEmpty,
            int background, CallbackInfoReturnable<Font.PreparedText> cir) {
        // Every result is offered with the same seven arguments that the lookup compares. For
        // example, a text kept at x=4, y=8 and later asked for at x=5 misses, because the kept
        // record's equality includes x and y.
        if (Features.PREPARED_TEXT_CACHE.on) PreparedTextCache.keep(text, x, y, color, dropShadow, includeEmpty, background, cir.getReturnValue());
    }
}
