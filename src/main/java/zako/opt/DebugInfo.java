package zako.opt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/** Extra lines for the game's debug screen, each supplier asked every time it is drawn. */
public final class DebugInfo {
    public static final List<Supplier<List<String>>> EXTRA = new CopyOnWriteArrayList<>(List.of(Guard::lines));

    private DebugInfo() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
