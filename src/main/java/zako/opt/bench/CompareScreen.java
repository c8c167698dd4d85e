/*
 * Shows a bottom panel over the benchmark scene for comparing with the optimizer on and off. The
 * stage label follows ZakoOptConfig.enabled, and the arrow buttons cycle through Scene.views(),
 * teleporting through Bench on each step. When CorePin.available() holds, a cores button flips
 * Features.CORE_PIN. The future passed in is completed from closed(), so a caller can wait until
 * the user is done.
 */
package zako.opt.bench;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;

import zako.opt.Canvas;
import zako.opt.ZakoOptConfig;
import zako.opt.cpu.CorePin;
import zako.opt.feature.Features;

/** A/B comparison panel: the optimizer toggle, a camera view switcher and, where available, the core pin option. */
public class CompareScreen extends ProgressScreen {
    private final CompletableFuture<Void> done;
    /** Index into {@link Scene#views()} of the current camera view. */
    private int view = Scene.views().indexOf(Scene.OVERVIEW);

    public CompareScreen(CompletableFuture<Void> done) {
        this.done = done;
    }

    @Override
    protected Component stage() {
        return ZakoOptConfig.enabled
                ? Component.translatable("zakoopt.bench.compare.on")
                : Component.translatable("zakoopt.bench.compare.off");
    }

    @Override
    protected int percent() {
        return -1;
    }

    @Override
    protected Component hint() {
        return Component.translatable("zakoopt.bench.compare.hint");
    }

    @Override
    protected void paint(Canvas c) {
        super.paint(c);
        // The panel is 240 pixels wide, centred, and 66 tall, sitting 8 pixels above the bottom
        // edge. That leaves an inner width of 224 after the 8-pixel margins.
        int w = 240, x0 = width / 2 - w / 2, x1 = x0 + w;
        int y0 = height - 8 - 66, inner = w - 16;
        frame(c, x0, y0, x1, y0 + 66);
        modToggle(c, x0 + 8, y0 + 8, inner);
        int ry = y0 + 26;
        // Stepping by size - 1 equals stepping back one modulo size, and it keeps the index
        // non-negative. Java's % keeps the sign of the left operand, so -1 would go negative. For
        // example, with 4 views at index 0, (0 + 3) % 4 = 3.
        button(c, x0 + 8, ry, 20, Component.literal("◀"), BUTTON, BUTTON_FRAME, true, () -> move(Scene.views().size() - 1));
        button(c, x1 - 28, ry, 20, Component.literal("▶"), BUTTON, BUTTON_FRAME, true, () -> move(1));
        Component name = Component.translatable("zakoopt.bench.view." + Scene.views().get(view).key());
        c.text(name, x0 + w / 2 - font.width(name) / 2, ry + 3, STRONG);
        ry += 18;
        Component close = Component.translatable("gui.done");
        if (CorePin.available()) {
            // (224 - 6) / 2 = 109, so the two buttons leave a 6-pixel gap between them.
            int half = (inner - 6) / 2;
            Component cores = Component.translatable("zakoopt.bench.compare.cores",
                    Component.translatable(Features.CORE_PIN.value
                            ? "zakoopt.bench.compare.cores.best" : "zakoopt.bench.compare.cores.all"));
            // The label reads the flag on each paint, so the new state shows on the next frame.
            button(c, x0 + 8, ry, half, cores, BUTTON, BUTTON_FRAME, true, () -> Features.CORE_PIN.value = !Features.CORE_PIN.value);
            button(c, x1 - 8 - half, ry, half, close, BUTTON, BUTTON_FRAME, true, this::onClose);
        } else {
            button(c, x0 + 8, ry, inner, close, BUTTON, BUTTON_FRAME, true, this::onClose);
        }
    }

    /** Step to a neighbouring camera view and teleport there. */
    private void move(int step) {
        // Wraps past the end, so with 4 views index 3 + 1 becomes 0.
        view = (view + step) % Scene.views().size();
        Bench.teleport(Scene.views().get(view));
    }

    @Override
    protected void closed() {
        done.complete(null);
    }
}
