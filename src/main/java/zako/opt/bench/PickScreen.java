/*
 * Draws a panel of option rows over the live scene, with an FPS line taken from Bench.recentFps().
 * Until changed() first fires, a centred box shows the translation of hint + ".hint". The panel
 * grows 16 pixels per option and is anchored 8 pixels above the bottom edge. onClose completes the
 * future before running Panel's own close.
 */
package zako.opt.bench;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;

import zako.opt.Canvas;
import zako.opt.Panel;
import zako.opt.ZakoOptions;

/**
 * A settings picker drawn over the scene with a live FPS readout and a hint shown until the first change;
 * completes {@code done} when closed.
 */
public class PickScreen extends Panel {
    private final List<ZakoOptions.Option> options;
    private final String hint;
    private final CompletableFuture<Void> done;
    /**
     * Set by changed() and never cleared, so the hint box stays hidden for the rest of this
     * screen's life.
     */
    private boolean touched;

    public PickScreen(List<ZakoOptions.Option> options, String hint, CompletableFuture<Void> done) {
        super(Component.translatable(hint));
        this.options = options;
        this.hint = hint;
        this.done = done;
    }

    @Override
    protected boolean overScene() {
        return true;
    }

    @Override
    protected void changed() {
        touched = true;
    }

    @Override
    protected void paint(Canvas c) {
        if (!touched) {
            Component text = Component.translatable(hint + ".hint");
            // The text width is capped at 300, and each wrapped line takes 10 pixels. The box sits
            // 20 pixels above centre.
            int tw = Math.min(300, width - 40), th = lineCount(text, tw) * 10;
            int tx = width / 2 - tw / 2, ty = height / 2 - th / 2 - 20;
            frame(c, tx - 8, ty - 6, tx + tw + 8, ty + th + 4);
            lines(c, text, tx, ty, tw, TEXT);
        }
        int w = Math.min(300, width - 16), x0 = width / 2 - w / 2, x1 = x0 + w;
        // Rows are 16 each for the title, the FPS line and each option, then a 4-pixel gap, the
        // button and an 8-pixel margin. For example, 3 options give 92 + BUTTON_HEIGHT.
        int h = 16 + 16 + options.size() * 16 + 4 + BUTTON_HEIGHT + 8, y0 = height - 8 - h;
        frame(c, x0, y0, x1, y0 + h);
        c.text(firstLine(title, w - 16), x0 + 8, y0 + 8, STRONG);
        c.text(Component.literal(Math.round(Bench.recentFps()) + " FPS"), x0 + 8, y0 + 20, MUTED);
        int y = y0 + 34;
        for (var option : options) {
            setting(c, option, x0 + 8, x1 - 8, y);
            y += 16;
        }
        Component close = Component.translatable("gui.done");
        button(c, x0 + w / 2 - 40, y + 2, 80, close, BUTTON, BUTTON_FRAME, true, this::onClose);
    }

    @Override
    public void onClose() {
        // Completed before super.onClose(), so the future is done by the time Panel's close runs.
        done.complete(null);
        super.onClose();
    }
}
