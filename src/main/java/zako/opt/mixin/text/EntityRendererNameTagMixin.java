/*
 * Wraps two calls inside class_897's method_3926, the class_327 width measurement and
 * class_2561.getString, with static IdentityHashMap caches keyed by the component object. Keys
 * compare by reference, so an equal but distinct component misses and is computed again. With
 * PREPARED_TEXT_CACHE off, both wrappers call straight through.
 */
package zako.opt.mixin.text;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_5348;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.feature.Features;

/**
 * Caches entity name-tag width and string per component identity, so the name tag
 * is not measured and converted to a fresh String every frame. Both caches are
 * cleared once they reach 2048 entries.
 */
@Mixin(class_897.class)
public class EntityRendererNameTagMixin {

	/**
	 * The width is keyed by the component alone; the class_327 passed in is not part of the key.
	 */
	@Unique private static final Map<class_2561, Integer> ZAKOOPT$WIDTHS = new IdentityHashMap<>();
	@Unique private static final Map<class_2561, String> ZAKOOPT$STRINGS = new IdentityHashMap<>();

	@WrapOperation(
		method = "method_3926",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_327;method_27525(Lnet/minecraft/class_5348;)I"
		)
	)
	private int zakoopt$cachedWidth(final class_327 font, final class_5348 text, final Operation<Integer> original) {
		// Only class_2561 instances are cached; other class_5348 text is measured on every call.
		if (!(text instanceof class_2561 component) || !Features.PREPARED_TEXT_CACHE.on) {
			return original.call(font, text);
		}
		// A cached width of 0 is still non-null, so zero-width tags are cached as well.
		Integer width = ZAKOOPT$WIDTHS.get(component);
		if (width == null) {
			// Example: when a new component arrives and the map already holds 2048 entries, the
			// whole map is emptied and restarts with just this entry; no single entry is ever
			// evicted.
			if (ZAKOOPT$WIDTHS.size() >= 2048) {
				ZAKOOPT$WIDTHS.clear();
			}
			width = original.call(font, text);
			ZAKOOPT$WIDTHS.put(component, width);
		}
		return width;
	}

	@WrapOperation(
		method = "method_3926",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/class_2561;getString()Ljava/lang/String;"
		)
	)
	private String zakoopt$cachedString(final class_2561 component, final Operation<String> original) {
		if (!Features.PREPARED_TEXT_CACHE.on) {
			return original.call(component);
		}
		final String cached = ZAKOOPT$STRINGS.get(component);
		if (cached != null) {
			return cached;
		}
		// This is the same wholesale clear as the width map, but the two maps fill and clear
		// independently of each other.
		if (ZAKOOPT$STRINGS.size() >= 2048) {
			ZAKOOPT$STRINGS.clear();
		}
		final String string = original.call(component);
		ZAKOOPT$STRINGS.put(component, string);
		return string;
	}
}
