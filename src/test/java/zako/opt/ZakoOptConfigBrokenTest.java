/*
 * Writes a truncated config and sets zakoopt.all to false and a render scale override of 60 before
 * starting the game. The broken text ends up in zakoopt.json.broken, values fall back to what the
 * checks expect, and every feature is off. Saving afterwards writes 75 for the render scale, not
 * the launched 60.
 */
package zako.opt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zako.opt.feature.Features;

/** An unreadable config file, with every feature turned off and a setting overridden from the launch line. */
class ZakoOptConfigBrokenTest {
    @TempDir
    Path dir;

    @Test
    void anUnreadableFileIsMovedAsideAndAllFalseTurnsEveryFeatureOff() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/zakoopt.json"), "{\"microOpts\": fal");
        System.setProperty("zakoopt.all", "false");
        System.setProperty("zakoopt.render_scale_percent", "60");
        new Game(dir);
        assertEquals("{\"microOpts\": fal", Files.readString(dir.resolve("config/zakoopt.json.broken")));
        assertTrue(ZakoOptConfig.enabled);
        assertTrue(Features.MICRO_OPTS.value);
        assertFalse(Features.active);
        assertTrue(Features.all().stream().noneMatch(f -> f.on));
        assertEquals(60, Features.RENDER_SCALE.percent);
        ZakoOptConfig.save();
        assertTrue(Files.readString(dir.resolve("config/zakoopt.json")).contains("\"renderScalePercent\": 75"));
    }
}
