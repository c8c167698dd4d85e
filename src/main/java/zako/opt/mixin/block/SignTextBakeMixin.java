/*
 * Hooks AbstractSignRenderer so SignTextMesh sees each vanilla sign draw. Every submit call is
 * bracketed by begin at its head and end at its tail, so the per-line hooks run between them with
 * that sign's state current. Inside that bracket, submitSignText is either cancelled outright or
 * runs normally while each laid-out line is recorded on its way to the collector. The order is
 * begin, then optional skip, then zero or more lines, then end.
 */
package zako.opt.mixin.block;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.AbstractSignRenderer;
import net.minecraft.client.renderer.blockentity.state.SignRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.block.entity.SignText;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.text.SignTextMesh;

/**
 * Skips the vanilla text draw when {@link SignTextMesh} says so, and hands
 * each line the renderer lays out to {@link SignTextMesh}.
 */
@Mixin(AbstractSignRenderer.class)
public class SignTextBakeMixin {

    @Inject(method = "submit", at = @At("HEAD"))
    private void zakoopt$begin(
            SignRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
            CameraRenderState camera, CallbackInfo ci) {
        // Opens the bracket with the sign's render state and camera position before any text hook
        // in this submit can fire.
        SignTextMesh.begin(state, camera.pos);
    }

    @Inject(method = "submit", at = @At("TAIL"))
    private void zakoopt$end(
            SignRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
            CameraRenderState camera, CallbackInfo ci) {
        // Closes the bracket after the body's text calls have run.
        SignTextMesh.end();
    }

    /** Cancels the text draw when {@link SignTextMesh#skip()} says so. */
    @Inject(method = "submitSignText", at = @At("HEAD"), cancellable = true)
    private void zakoopt$baked(
            SignRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
            SignText signText, CallbackInfo ci) {
        // Cancelling at the head keeps the whole text body from running, so no line reaches
        // zakoopt$capture for that sign.
        if (SignTextMesh.skip()) {
            ci.cancel();
        }
    }

    /**
     * Records each line as the renderer lays it out, then draws it as the
     * renderer would.
     */
    @WrapOperation(
            method = "submitSignText",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/SubmitNodeCollector;submitText(Lcom/mojang/blaze3d/vertex/PoseStack;FFLnet/minecraft/util/FormattedCharSequence;ZLnet/minecraft/client/gui/Font$DisplayMode;IIII)V"))
    private void zakoopt$capture(
            SubmitNodeCollector collector, PoseStack poseStack, float x, float y,
            FormattedCharSequence text, boolean shadow, Font.DisplayMode mode,
            int light, int color, int background, int outline,
            Operation<Void> original) {
        // The matrix is read at the moment of the call, so it is the exact pose the renderer set
        // for this line; shadow, display mode and background are not recorded.
        SignTextMesh.line(poseStack.last().pose(), x, y, text, light, color, outline);
        // The vanilla draw still goes ahead, so the text stays visible while it is being recorded.
        original.call(collector, poseStack, x, y, text, shadow, mode, light, color, background, outline);
    }
}
