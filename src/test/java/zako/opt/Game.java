package zako.opt;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Set;

import net.fabricmc.loader.impl.FabricHost;
import net.minecraft.client.main.Main;

/** The stand-in game started on Fabric in this JVM, driven by the example's actions. */
public final class Game {
    public final Main main;
    final Path dir;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public Game(Path dir, String... mods) {
        this.dir = dir;
        this.main = new Main(dir, Set.of(mods), new FabricHost(), new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    /** Runs the actions, a frame after each, and returns what they printed. */
    public String act(String... actions) {
        out.reset();
        for (String action : actions) {
            main.act(action);
            main.frame();
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Draws frames until the screen is of the type, each frame slowed while the feature is on. */
    public void until(Class<?> screen, zako.opt.feature.Feature slow) throws InterruptedException {
        long deadline = System.nanoTime() + 300_000_000_000L;
        while (!screen.isInstance(main.mc.gui.screen)) {
            if (System.nanoTime() > deadline) throw new AssertionError("no " + screen.getSimpleName() + ": " + act("screen"));
            main.frame();
            if (slow != null && slow.on) Thread.sleep(4);
        }
    }

    /** Clicks the text that the screen shows, as a player would. */
    public void click(String text) {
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

    public Path config() {
        return dir.resolve("config/zakoopt.json");
    }
}
