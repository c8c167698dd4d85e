package zako.opt;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.network.chat.Component;

/** A sentence, and two ways to answer it. */
public class ConfirmPanel extends Panel {

    private final Component text, yes, no;
    private final BooleanConsumer answer;

    public ConfirmPanel(BooleanConsumer answer, Component title, Component text, Component yes, Component no) {
        super(title);
        this.text = text;
        this.yes = yes;
        this.no = no;
        this.answer = answer;
    }

    @Override
    protected void paint(Canvas c) {
        // The panel is at most 360 wide, keeps at least 6 pixels free on each side, and is
        // centered.
        var w = Math.min(width - 12, 360);
        var x0 = (width - w) / 2;
        var x1 = x0 + w;

        var inner = w - 20;
        // There is a 24-pixel title band and 10 pixels per line, then 32 for the gaps and button
        // row. Three lines give 24 + 30 + 32 = 86, never more than height - 12.
        var h = Math.min(height - 12, 24 + lineCount(text, inner) * 10 + 8 + BUTTON_HEIGHT + 10);
        var y0 = (height - h) / 2;
        var y1 = y0 + h;
        frame(c, x0, y0, x1, y1);
        c.text(title, x0 + 10, y0 + 8, STRONG);

        // The buttons hold the bottom however little room there was; the sentence takes what is left
        // above them and, too long for that too, scrolls.
        var bottom = y1 - 14 - 16; // the foot, and the buttons above it
        endScroll(c, lines(c, text, x0 + 10, beginScroll(c, x0, y0 + 22, x1, bottom) + 2, inner, TEXT));

        // Two buttons and what they say.
        var nw = buttonWidth(no);
        // Buttons sit 8 above the 14-pixel foot, inside the band that bottom keeps free of text.
        var by = y1 - 14 - 8;
        button(c, x1 - 8 - nw, by, no, () -> answer.accept(false));
        var yw = buttonWidth(yes);
        // Yes sits left of no with a 6-pixel gap. The pair is right-aligned 8 from the edge.
        button(c, x1 - 8 - nw - 6 - yw, by, yw, yes, ON, ACCENT, true, () -> answer.accept(true));
    }

    /** Closing the panel reads as saying no. */
    @Override
    public void onClose() {
        answer.accept(false);
    }

}
