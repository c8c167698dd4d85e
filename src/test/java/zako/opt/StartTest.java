/*
 * Runs the game's main class in a separate JVM per test and drives it by writing commands to its
 * standard input. The class path swaps one stubs jar for a game jar plus the named loader's jar.
 * Tests split the output at each "== " screen heading and check the screens or the saved config,
 * each in its own temporary game directory.
 */
package zako.opt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start on each loader, as a player runs it: its own JVM with only that loader's stand-in. */
class StartTest {
    @TempDir
    Path dir;

    /** Runs the example start with the game's and one loader's stand-ins, feeding it the actions. */
    private String start(String loader, String... actions) throws IOException, InterruptedException {
        // Only the entry ending in zakoopt-stubs-1.jar changes: ".../zakoopt-stubs-1.jar" becomes
        // ".../zakoopt-stubs-1-game.jar" plus ".../zakoopt-stubs-1-fabric.jar" for fabric.
        String cp = Arrays.stream(System.getProperty("surefire.test.class.path").split(File.pathSeparator))
                .map(p -> p.endsWith("zakoopt-stubs-1.jar") ? p.replace("-1.jar", "-1-game.jar") + File.pathSeparator
                        + p.replace("-1.jar", "-1-" + loader + ".jar") : p)
                .collect(Collectors.joining(File.pathSeparator));
        var process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp,
                "net.minecraft.client.main.Main", "--gameDir", dir.toString(), "--mods", "sodium,immediatelyfast")
                .redirectErrorStream(true).start();
        // Every script ends in quit and input is closed; all output is read before waitFor, so a
        // full pipe cannot stall the process.
        process.getOutputStream().write((String.join("\n", actions) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().close();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), out);
        return out;
    }

    private static void settingsScreen(String out, String screen) {
        assertTrue(screen.startsWith("== ZakoOptScreen"), out);
        // The leading space and trailing newline require each text to end a line as its own word.
        for (String text : new String[] {"ZakoOpt", "1.0.0", "Benchmark", "Compare", "ZakoOpt on", "Render", "Blocks", "Interface", "Done"})
            assertTrue(screen.contains(" " + text + "\n"), text + " missing in\n" + out);
    }

    @Test
    void fabricOpensTheSettingsFromModMenuAndSodium() throws Exception {
        String out = start("fabric", "open modmenu", "screen", "key 41", "open sodium", "screen");
        // With Sodium and ImmediatelyFast on Fabric, every mixin of the config applies.
        assertTrue(out.matches("(?s).*\\[mixin\\] zakoopt.mixins.json: ([1-9][0-9]*) of \\1 mixins apply\n.*"), out);
        // The lookahead keeps "== " on each piece, so screens[0] is the output before the first
        // screen.
        String[] screens = out.split("(?=== )");
        settingsScreen(out, screens[1]);
        settingsScreen(out, screens[2]);
    }

    @Test
    void theWelcomeIsOfferedOnceOnTheFirstStart() throws Exception {
        assertTrue(start("fabric", "screen", "key 41", "screen").contains("== ConfirmPanel\n150,150 Welcome to ZakoOpt\n"));
        assertTrue(Files.readString(dir.resolve("config/zakoopt.json")).contains("\"welcomed\": true"));
        // A second start in the same directory reads welcomed and goes straight to the title
        // screen.
        String again = start("fabric", "screen");
        assertTrue(again.contains("== TitleScreen\n") && !again.contains("Welcome"), again);
    }

    @Test
    void neoForgeOpensTheSettingsFromItsModList() throws Exception {
        String out = start("neoforge", "open neoforge", "screen", "key 41", "open modmenu", "open sodium", "screen");
        assertTrue(out.contains("no modmenu menu here"), out);
        String[] screens = out.split("(?=== )");
        settingsScreen(out, screens[1]);
        settingsScreen(out, screens[2]);
    }
}
