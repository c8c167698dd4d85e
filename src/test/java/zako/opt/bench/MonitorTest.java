/*
 * Drives the monitor key on the title screen and in a world, then checks how the frame rate is
 * worked out. The first test walks one Game through the key, Shift with the key, the settings
 * screen's Monitor button and leaving the world. The second feeds frame times to Bench directly.
 */
package zako.opt.bench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;

/** The monitor key in a world: the overlay over the HUD, and with Shift the master switch. */
class MonitorTest {
    @TempDir
    Path dir;

    @Test
    void theMonitorKeyShowsAndHidesTheOverlayAndWithShiftFlipsTheMod() throws Exception {
        var game = new Game(dir);
        game.click("Later");
        // On the title screen key 63 leaves the title screen up and opens no monitor.
        assertTrue(game.act("key 63", "screen").startsWith("== TitleScreen"));
        assertTrue(MonitorScreen.shown() == null);
        // After thirty frames in the world the overlay has frame times to report a positive FPS.
        game.act("world", "key 63", "frames 30");
        String overlay = game.act("screen");
        assertTrue(overlay.startsWith("== no screen") && overlay.matches("(?s).* [1-9][0-9]* FPS\n.*"), overlay);
        assertTrue(overlay.contains(" F6 hides it; Shift + F6 switches ZakoOpt.\n"), overlay);
        assertFalse(game.act("key 63", "screen").contains(" FPS\n"));
        game.act("key 63 shift");
        // Shift with the key turns the master switch off, saves it and leaves no monitor shown.
        assertFalse(ZakoOptConfig.enabled);
        assertTrue(Files.readString(game.config()).contains("\"enabled\": false"));
        assertTrue(MonitorScreen.shown() == null);
        game.act("open modmenu");
        game.click("Monitor");
        assertTrue(game.act("screen").startsWith("== MonitorScreen"));
        game.act("leave");
        assertTrue(MonitorScreen.shown() == null);
    }

    @Test
    void theFrameRateIsTheMedianFrameTimeSoOneStutterDoesNotMoveIt() {
        new Game(dir);
        new MonitorScreen().drawOver(new net.minecraft.client.gui.GuiGraphicsExtractor(640, 360));
        Bench.resetFrames();
        long t = 1_000_000_000L;
        // The first call starts at one second; the six gaps after it are 10, 10, 10, 40, 10 and 10
        // ms. Their median is 10 ms, giving 100 FPS, where the mean of 15 ms would give about
        // 66.7.
        for (long ms : new long[] {0, 10, 10, 10, 40, 10, 10}) Bench.frame(t += ms * 1_000_000L);
        assertEquals(100.0, Bench.recentFps(), 0.01);
        long[] last = new long[3];
        assertEquals(3, Bench.lastFrames(last, 3));
        // The last three gaps come back oldest first: 40, 10, 10 ms.
        assertEquals(40_000_000L, last[0]);
    }
}
