/*
 * Puts a one-entry cache in front of the order lookup. The RETURN hook records each order and the
 * result it produced, and the HEAD hook answers a repeat of that order without running the lookup.
 */
package zako.opt.mixin.entity;

import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeStorage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import zako.opt.feature.Features;

/** Single-slot memo for the per-order lookup: a repeated request for the same order returns
 *  the previous result while stable results are enabled. The memo is dropped in
 *  {@code clear}. */
@Mixin(SubmitNodeStorage.class)
public class SubmitNodeStorageMixin {

    @Unique
    private int zakoopt$lastOrder;

    @Unique
    private SubmitNodeCollection zakoopt$last;

    /**
     * A hit cancels the method, so the RETURN hook below does not run and the memo stays
     * unchanged.
     */
    @Inject(method = "order", at = @At("HEAD"), cancellable = true)
    private void zakoopt$cachedOrder(int order, CallbackInfoReturnable<SubmitNodeCollection> cir) {
        // The null check covers a fresh instance, where lastOrder is already 0 but nothing has
        // been stored yet.
        if (this.zakoopt$last != null && this.zakoopt$lastOrder == order
                && Features.MICRO_OPTS.stableResults) {
            cir.setReturnValue(this.zakoopt$last);
        }
    }

    @Inject(method = "order", at = @At("RETURN"))
    private void zakoopt$remember(int order, CallbackInfoReturnable<SubmitNodeCollection> cir) {
        // This runs on every normal return even while stableResults is off, so turning the flag on
        // can serve a result stored earlier.
        this.zakoopt$lastOrder = order;
        this.zakoopt$last = cir.getReturnValue();
    }

    @Inject(method = "clear", at = @At("HEAD"))
    private void zakoopt$forget(CallbackInfo ci) {
        // Only the result is nulled; the stale order is harmless because the HEAD check also needs
        // a non-null result.
        this.zakoopt$last = null;
    }
}
