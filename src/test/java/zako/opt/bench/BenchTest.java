package zako.opt.bench;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;

/** The benchmark from the settings screen to its result, on a machine where one feature costs frames. */
class BenchTest {
    @TempDir
    Path dir;

    @Test
    void aFeatureThatCostsFramesIsProposedOffAndApplied() throws Exception {
        var game = new Game(dir);
        game.click("Later");
        Features.UPDATE_CHECK.value = false;
        ZakoOptConfig.save();
        game.act("open modmenu");
        game.click("Benchmark");
        game.click("Start");
        // Frames are a quarter slower while micro_opts is on: off beats on by more than the margin.
        game.until(CompareScreen.class, Features.MICRO_OPTS);
        assertTrue(Files.exists(dir.resolve("saves/zakoopt-benchmark")));
        game.click("Done");
        game.until(ResultScreen.class, null);
        String result = game.act("screen");
        assertTrue(result.contains(" Small optimisations *\n"), result);
        assertTrue(result.contains(" Fast screen copy\n"), result);
        assertTrue(Features.MICRO_OPTS.value);
        assertFalse(Features.UPDATE_CHECK.value);
        assertFalse(Files.exists(dir.resolve("saves/zakoopt-benchmark")));
        game.click("Apply");
        String saved = Files.readString(game.config());
        assertTrue(saved.contains("\"microOpts\": false"), saved);
        assertTrue(saved.contains("\"fastBlit\": true"), saved);
        assertTrue(saved.contains("\"updateCheck\": false"), saved);
        assertTrue(game.act("screen").startsWith("== ZakoOptScreen"));
    }
}
