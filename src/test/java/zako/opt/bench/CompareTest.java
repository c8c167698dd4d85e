/*
 * Opens the live compare from the settings screen, waits until its screen is up, flips the master
 * switch and steps to the next view, then leaves. Done has to hand back the master switch as it
 * was and remove the benchmark world the compare built.
 */
package zako.opt.bench;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.ZakoOptScreen;

/** The live compare: the scene is built, then the player flips the mod and the view, and leaves. */
class CompareTest {
    @TempDir
    Path dir;

    @Test
    void comparingFlipsTheModAndTheViewThenReturns() throws Exception {
        var game = new Game(dir);
        game.click("Later");
        game.act("open modmenu");
        game.click("Compare");
        game.until(CompareScreen.class, null);
        String shown = game.act("screen");
        assertTrue(shown.contains(" Overview\n") && shown.contains(" ZakoOpt on\n"), shown);
        // Inside the compare the button flips the master switch at once, as the enabled flag
        // shows.
        game.click("ZakoOpt: on");
        assertFalse(ZakoOptConfig.enabled);
        game.click("▶");
        // Five frames after the step the Terrain view is shown, and its camera spot has gone to
        // the server as a teleport.
        assertTrue(game.act("frames 5", "screen").contains(" Terrain\n"));
        assertTrue(game.main.mc.getSingleplayerServer().commands.contains("tp @a 0.5 104 0.5 180 10"));
        game.click("Done");
        game.until(ZakoOptScreen.class, null);
        assertTrue(ZakoOptConfig.enabled);
        assertFalse(Files.exists(dir.resolve("saves/zakoopt-benchmark")));
    }
}
