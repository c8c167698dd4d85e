// Stand-in for the game's Font: every character advances 6 pixels, lines are 9 high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.font.TextRenderable;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    /** Receives the glyphs of prepared text. */
    public interface GlyphVisitor {
        void acceptRenderable(TextRenderable renderable);
    }

    /** Laid-out text: a quad for each character. */
    public record PreparedText(List<TextRenderable> glyphs) {
        public void visit(GlyphVisitor visitor) {
            glyphs.forEach(visitor::acceptRenderable);
        }
    }

    /**
     * Every glyph here advances 6 pixels, and dropShadow, includeEmpty and background are ignored;
     * the game's font uses each glyph's own advance and adds shadow glyphs when dropShadow is set.
     */
    public PreparedText prepareText(FormattedCharSequence text, float x, float y, int color, boolean dropShadow,
            boolean includeEmpty, int background) {
        List<TextRenderable> glyphs = new ArrayList<>();
        String s = text.text();
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) != ' ') glyphs.add(new TextRenderable(x + i * ADVANCE, y, color));
        return new PreparedText(glyphs);
    }

    /** The outline drawn around glowing text: the text offset in eight directions. */
    public PreparedText prepare8xTextOutline(FormattedCharSequence text, float x, float y, int color) {
        List<TextRenderable> glyphs = new ArrayList<>();
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                if (dx != 0 || dy != 0) glyphs.addAll(prepareText(text, x + dx, y + dy, color, false, false, 0).glyphs());
        return new PreparedText(glyphs);
    }

    /**
     * The width is a fixed 6 pixels a character, unlike the game's font, which sums each glyph's
     * advance.
     */
    public int width(String text) {
        return text.length() * ADVANCE;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    /** Wraps at spaces; a word longer than the width is cut. */
    public List<FormattedCharSequence> split(FormattedText text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        int max = Math.max(1, width / ADVANCE);
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (!line.isEmpty() && line.length() + 1 + word.length() > max) {
                    lines.add(FormattedCharSequence.forward(line.toString()));
                    line.setLength(0);
                }
                if (!line.isEmpty()) line.append(' ');
                line.append(word);
                while (line.length() > max) {
                    lines.add(FormattedCharSequence.forward(line.substring(0, max)));
                    line.delete(0, max);
                }
            }
            lines.add(FormattedCharSequence.forward(line.toString()));
        }
        return lines;
    }
}
