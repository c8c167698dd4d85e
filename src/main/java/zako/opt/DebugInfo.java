package zako.opt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Extra lines for the game's debug screen, each supplier asked every time it is drawn. */
public final class DebugInfo {
    public static final List<Supplier<List<String>>> EXTRA = new CopyOnWriteArrayList<>(List.of(Guard::lines));

    /** Draws the lines up from the bottom left while the debug screen is shown; called by the HUD hook. */
    public static void draw(GuiGraphicsExtractor graphics) {
        if (!DebugToggle.visible()) return;
        final var lines = EXTRA.stream().flatMap(s -> s.get().stream()).toList();
        int y = graphics.guiHeight() - 2 - 10 * lines.size();
        for (String line : lines) {
            graphics.text(Minecraft.getInstance().font, Component.literal(line), 2, y, 0xFFE0E0E0, true);
            y += 10;
        }
    }

    private DebugInfo() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
