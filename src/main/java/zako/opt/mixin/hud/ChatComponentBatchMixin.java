package zako.opt.mixin.hud;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_5481;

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
@Mixin(class_338.class)
public class ChatComponentBatchMixin {

	/**
	 * Cleared at the start of every chat render so lines deferred in an earlier pass are never
	 * flushed again.
	 */
	@Inject(method = "method_1805", at = @At("HEAD"))
	private void zakoopt$begin(final class_332 graphics, final int tick, final int mouseX, final int mouseY, final boolean focused, final CallbackInfo ci) {
		ChatBatch.clear();
	}

	@WrapOperation(
		method = "method_1805",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_332;method_35720(Lnet/minecraft/class_327;Lnet/minecraft/class_5481;III)I"
		)
	)
	private int zakoopt$deferLine(final class_332 graphics, final class_327 font, final class_5481 text, final int x, final int y, final int color, final Operation<Integer> original) {
		if (!Features.MICRO_OPTS.fewerChecks) {
			return original.call(graphics, font, text, x, y, color);
		}
		// The pose matrix is captured now because the pose may change before the flush at return.
		// The 0 stands in for the drawn width the vanilla call would return.
		ChatBatch.defer(graphics.method_51448().method_23760().method_23761(), font, text, x, y, color);
		return 0;
	}

	/**
	 * RETURN draws all lines deferred during this render in one batch.
	 */
	@Inject(method = "method_1805", at = @At("RETURN"))
	private void zakoopt$flush(final class_332 graphics, final int tick, final int mouseX, final int mouseY, final boolean focused, final CallbackInfo ci) {
		ChatBatch.flush(graphics);
	}

	@ModifyExpressionValue(
		method = "method_1815",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_341;method_1850(Lnet/minecraft/class_5348;ILnet/minecraft/class_327;)Ljava/util/List;"
		)
	)
	private List<class_5481> zakoopt$stableLines(final List<class_5481> lines) {
		if (!Features.PREPARED_TEXT_CACHE.on) {
			return lines;
		}
		// A new list is built instead of editing the returned one; order and size match the
		// wrapped lines.
		final List<class_5481> stable = new ArrayList<>(lines.size());
		for (final class_5481 line : lines) {
			stable.add(StableText.mark(line));
		}
		return stable;
	}
}
