/*
 * Collects ChatComponent's per-line text draws into one batch per extractRenderState pass, and
 * marks newly wrapped chat lines for the prepared-text cache. During each pass, the head hook
 * clears ChatBatch, each text call is deferred into the batch while MICRO_OPTS.fewerChecks is set,
 * and the return hook flushes the batch onto the same graphics. Separately,
 * addMessageToDisplayQueue's wrapped lines are swapped for StableText-marked copies when
 * PREPARED_TEXT_CACHE is on.
 */
package zako.opt.mixin.hud;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.util.FormattedCharSequence;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.feature.Features;
import zako.opt.hud.ChatBatch;
import zako.opt.text.StableText;

/**
 * Batches chat body text and marks newly wrapped chat lines as stable text.
 */
@SuppressWarnings("CodeBlock2Expr")
@Mixin(ChatComponent.class)
public class ChatComponentBatchMixin {

	/**
	 * Runs before any line is deferred, so the batch starts each pass empty and holds only this
	 * pass's lines.
	 */
	@Inject(method = "extractRenderState", at = @At("HEAD"))
	private void zakoopt$begin(final GuiGraphicsExtractor graphics, final int tick, final int mouseX, final int mouseY, final boolean focused, final CallbackInfo ci) {
		ChatBatch.clear();
	}

	@WrapOperation(
		method = "extractRenderState",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;text(Lnet/minecraft/client/gui/Font;Lnet/minecraft/util/FormattedCharSequence;III)V"
		)
	)
	private void zakoopt$deferLine(final GuiGraphicsExtractor graphics, final Font font, final FormattedCharSequence text, final int x, final int y, final int color, final Operation<Void> original) {
		// With the flag off, each line is drawn immediately, nothing is deferred in this pass, and
		// the return flush has none of this pass's lines to draw.
		if (!Features.MICRO_OPTS.fewerChecks) {
			original.call(graphics, font, text, x, y, color);
			return;
		}
		// The pose matrix is captured now because the pose may change before the flush at return.
		ChatBatch.defer(graphics.pose(), font, text, x, y, color);
	}

	/**
	 * Runs after the vanilla body has finished, so every line deferred during this pass is present
	 * when ChatBatch draws onto the graphics passed in.
	 */
	@Inject(method = "extractRenderState", at = @At("RETURN"))
	private void zakoopt$flush(final GuiGraphicsExtractor graphics, final int tick, final int mouseX, final int mouseY, final boolean focused, final CallbackInfo ci) {
		ChatBatch.flush(graphics);
	}

	@ModifyExpressionValue(
		method = "addMessageToDisplayQueue",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/client/gui/components/ComponentRenderUtils;wrapComponents(Lnet/minecraft/network/chat/FormattedText;ILnet/minecraft/client/gui/Font;)Ljava/util/List;"
		)
	)
	private List<FormattedCharSequence> zakoopt$stableLines(final List<FormattedCharSequence> lines) {
		if (!Features.PREPARED_TEXT_CACHE.on) {
			return lines;
		}
		// A new list sized to the input receives the marked lines in the same order, and the list
		// returned by wrapComponents is left as it was; for example, three wrapped lines give a
		// three-element list of marked lines.
		final List<FormattedCharSequence> stable = new ArrayList<>(lines.size());
		for (final FormattedCharSequence line : lines) {
			stable.add(StableText.mark(line));
		}
		return stable;
	}
}
