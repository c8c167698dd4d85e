package zako.opt;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.loader.impl.FabricHost;
import net.minecraft.client.main.Main;

/** The stand-in game started on Fabric in this JVM, driven by the example's actions. */
final class Game {
    final Main main;
    final Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    Game(Path dir, String... mods) {
        this.dir = dir;
        this.main = new Main(dir, Set.of(mods), new FabricHost(), new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    /** Runs the actions, a frame after each, and returns what they printed. */
    String act(String... actions) {
        out.reset();
        for (String action : actions) {
            main.act(action);
            main.frame();
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Clicks the text that the screen shows, as a player would. */
    void click(String text) {
        for (String line : act("screen").split("\n")) {
            int space = line.indexOf(' ');
            if (space > 0 && line.substring(space + 1).equals(text)) {
                String[] at = line.substring(0, space).split(",");
                act("click " + (Integer.parseInt(at[0]) + 2) + " " + (Integer.parseInt(at[1]) + 2), "release");
                return;
            }
        }
        throw new AssertionError("no " + text + " on the screen");
    }

    Path config() {
        return dir.resolve("config/zakoopt.json");
    }
}
