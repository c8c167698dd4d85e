// Stand-in for the game's FormattedCharSequence: text handed out one character at a time.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = sink -> true;

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text) {
        return sink -> {
            for (int i = 0; i < text.length(); i++) if (!sink.accept(i, Style.EMPTY, text.charAt(i))) return false;
            return true;
        };
    }

    /** The plain text, for the stand-ins that measure and record it. */
    default String text() {
        var out = new StringBuilder();
        accept((position, style, codepoint) -> {
            out.appendCodePoint(codepoint);
            return true;
        });
        return out.toString();
    }
}
