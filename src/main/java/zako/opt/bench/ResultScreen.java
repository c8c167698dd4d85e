/*
 * Draws the panel shown after a benchmark run: toggles the run chose are listed under one header,
 * and all remaining toggles under a second header, after the measured distance pickers. The
 * constructor sorts the toggles once. Each paint lays everything out again inside a scroll region
 * above a button bar. Entries whose key is in changes get a trailing " *". The apply callback runs
 * only when Apply is pressed, and every way out of the screen returns to the parent through
 * onClose.
 */
package zako.opt.bench;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import zako.opt.Canvas;
import zako.opt.Panel;
import zako.opt.ZakoOptions;
import zako.opt.update.UpdateUi;

/**
 * After the run. Shows every toggle grouped, the ones we just measured first, lists the measured distances, and
 * offers to apply the changes or keep things as they are; the changes only take effect on Apply.
 */
public class ResultScreen extends Panel {

    /**
     * PAD is the outer margin and the gap between buttons; ROW is the height of one list line.
     */
    static final int PAD = 6, ROW = 14;

    private final Screen parent;
    private final Component gain;
    private final Map<String, Boolean> chosen;
    private final Map<String, Object> picks;
    private final List<String> changes;
    private final Runnable apply;
    /**
     * Both lists are filled only in the constructor and keep the order of ZakoOptions.GROUPS and
     * their available options.
     */
    private final List<ZakoOptions.Toggle> tested = new ArrayList<>(), other = new ArrayList<>();

    public ResultScreen(Screen parent, Component gain, Map<String, Boolean> chosen, Map<String, Object> picks, List<String> changes, Runnable apply) {
        super(Component.translatable("zakoopt.bench.done"));
        this.parent = parent;
        this.gain = gain;
        this.chosen = chosen;
        this.picks = picks;
        this.changes = changes;
        this.apply = apply;
        // Only available toggles are sorted, and "update_check" is never listed; a toggle goes to
        // tested exactly when chosen has its key.
        for (var group : ZakoOptions.GROUPS)
            for (var option : group.available())
                if (option instanceof ZakoOptions.Toggle t && !t.key().equals("update_check"))
                    (chosen.containsKey(t.key()) ? tested : other).add(t);
    }

    @Override
    protected void paint(Canvas c) {
        // The panel is at most 520 wide and centred; for a width of 400, w = 388, x0 = 6 and x1 =
        // 394.
        int w = Math.min(width - 2 * PAD, 520), x0 = (width - w) / 2, x1 = x0 + w, y0 = PAD, y1 = height - PAD;
        frame(c, x0, y0, x1, y1);
        c.text(title, x0 + 8, y0 + 7, STRONG);
        c.text(gain, x0 + 8, y0 + 19, TEXT);
        int top = y0 + 32;
        c.fill(x0, top, x1, top + 2, LINE);
        // The scroll region ends 24 pixels above the frame's bottom edge, which leaves room for
        // the divider and the buttons; content starts 6 pixels below the origin beginScroll
        // returns.
        int bottom = y1 - 24, y = beginScroll(c, x0, top + 2, x1, bottom) + 6;

        y = lines(c, Component.translatable("zakoopt.bench.legend"), x0 + 8, y, w - 16, MUTED) + 4;
        y = header(c, Component.translatable("zakoopt.bench.result.tested"), x0, x1, y);
        y = rows(c, tested, x0, x1, y);
        y = header(c, Component.translatable("zakoopt.bench.result.other"), x0, x1, y + 6);
        // the pickers we measured print their distance
        for (var pick : picks.entrySet())
            if (pick.getValue() instanceof Integer distance) {
                // Only pickers whose value is an Integer print here; Boolean picks are shown by
                // rows() as toggle states instead.
                c.text(Component.translatable("zakoopt.option." + pick.getKey()).append(": ")
                        .append(Component.translatable(unit(pick.getKey()), distance))
                        .append(changes.contains(pick.getKey()) ? " *" : ""), x0 + 12, y + 2, TEXT);
                y += ROW;
            }
        y = rows(c, other, x0, x1, y);
        // The content height passed to endScroll includes a 6-pixel bottom margin.
        endScroll(c, y + 6);

        c.fill(x0, bottom, x1, bottom + 2, LINE);
        int by = bottom + 6;
        // With nothing to change, only a Done button shows; otherwise Keep sits at the right edge
        // and Apply is placed PAD to its left.
        if (changes.isEmpty()) {
            var close = Component.translatable("gui.done");
            button(c, x1 - PAD - buttonWidth(close), by, close, this::onClose);
        } else {
            var keep = Component.translatable("zakoopt.bench.keep");
            int kx = x1 - PAD - buttonWidth(keep);
            button(c, kx, by, keep, this::onClose);
            var applyLabel = Component.translatable("zakoopt.bench.apply");
            int aw = buttonWidth(applyLabel);
            // The callback runs before the screen closes, so the changes are in place by the time
            // the parent is shown again.
            button(c, kx - PAD - aw, by, aw, applyLabel, ON, ACCENT, true, () -> {
                apply.run();
                onClose();
            });
        }
    }

    /**
     * Searches every group for a Distance option with this key and returns its unit translation
     * key, falling back to "zakoopt.blocks" when none matches; the distance is then passed as that
     * translation's argument.
     */
    private String unit(String key) {
        return ZakoOptions.GROUPS.stream().flatMap(g -> g.available().stream())
                .filter(o -> o.key().equals(key) && o instanceof ZakoOptions.Distance)
                .map(o -> ((ZakoOptions.Distance) o).unit())
                .findFirst().orElse("zakoopt.blocks");
    }

    /**
     * Returns y + 16, below the title at +2 and its one-pixel rule at +12.
     */
    private int header(Canvas c, Component text, int x0, int x1, int y) {
        c.text(text, x0 + 8, y + 2, STRONG);
        c.fill(x0 + 8, y + 12, x1 - 8, y + 13, LINE);
        return y + 16;
    }

    /**
     * Lays toggles out in two columns that are each half the inner width: even indexes go left,
     * odd indexes go right. y advances after each right-hand entry and after the last one, so
     * three toggles take two lines and return y + 2 * ROW.
     */
    private int rows(Canvas c, List<ZakoOptions.Toggle> toggles, int x0, int x1, int y) {
        int column = (x1 - x0 - 16) / 2;
        for (int i = 0; i < toggles.size(); i++) {
            var t = toggles.get(i);
            int x = x0 + 12 + (i % 2) * column;
            // The state shown is the chosen value if any, else a Boolean pick, else the option's
            // current live value.
            boolean on = chosen.containsKey(t.key()) ? chosen.get(t.key()) : (picks.get(t.key()) instanceof Boolean b ? b : t.get().get());
            toggle(c, x, y + 2, on, false);
            var name = Component.translatable("zakoopt.option." + t.key()).append(changes.contains(t.key()) ? " *" : "");
            // The label is clipped to the column minus 30 pixels, which are taken by the switch
            // drawn at x and the gap before the text at x + 24.
            c.text(firstLine(name, column - 30), x + 24, y + 2, on ? TEXT : MUTED);
            if (i % 2 == 1 || i == toggles.size() - 1) y += ROW;
        }
        return y;
    }

    @Override
    public void onClose() {
        UpdateUi.setScreen(parent);
    }
}
