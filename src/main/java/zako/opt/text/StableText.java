package zako.opt.text;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

import zako.opt.feature.Features;

/** A text marked as unchanging, which can carry its own prepared form. */
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public final class StableText implements FormattedCharSequence {
	/**
	 * Weak keys let marked texts be collected. The set is guarded by synchronized, since
	 * WeakHashMap is not thread-safe.
	 */
	private static final Set<FormattedCharSequence> STABLE = Collections.newSetFromMap(new WeakHashMap<>());

	private final FormattedCharSequence text;

	/** Cached prepared form of this text. */
	@Getter
	@Setter
	private volatile Object prepared;

	/**
	 * Each call returns a new wrapper; the marked set holds the wrapper, not the wrapped text.
	 */
	public static FormattedCharSequence mark(FormattedCharSequence text) {
		var stable = new StableText(text);
		synchronized (STABLE) {
			STABLE.add(stable);
		}

		return stable;
	}

	/** With stable results on only the wrapper type is checked; otherwise the marked set is consulted. */
	public static boolean isStable(FormattedCharSequence text) {
		if (Features.MICRO_OPTS.stableResults) {
			return text instanceof StableText;
		}

		synchronized (STABLE) {
			return STABLE.contains(text);
		}
	}

	@Override
	public boolean accept(FormattedCharSink sink) {
		return this.text.accept(sink);
	}
}
