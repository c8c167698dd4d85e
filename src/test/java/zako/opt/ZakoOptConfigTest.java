/*
 * Writes one config with a string where a boolean belongs, a distance of 500, a render scale of 70
 * and welcomed true, sets a launch override of 60 and starts the game once for all tests. Standard
 * error goes to an in-memory log so the warning can be checked. The tests then read the resulting
 * static state and what save writes.
 */
package zako.opt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zako.opt.feature.Features;

/** A config file with bad and out-of-range values, and a launch override, read at the start. */
class ZakoOptConfigTest {
    @TempDir
    static Path dir;
    static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/zakoopt.json"), """
                {"updateCheck": "yes", "microOpts": false, "farLeavesDistance": 500, "renderScalePercent": 70, "welcomed": true}""");
        System.setProperty("zakoopt.render_scale_percent", "60");
        // Redirected before the game starts, with auto-flush on, so the config warnings land in
        // log.
        System.setErr(new PrintStream(log, true));
        new Game(dir);
    }

    @Test
    void aWrongTypedValueKeepsItsDefaultWithAWarning() {
        assertTrue(Features.UPDATE_CHECK.value);
        assertTrue(log.toString().contains("updateCheck in the config is \"yes\", not a usable value; keeping true"), log.toString());
        assertEquals(false, Features.MICRO_OPTS.value);
        assertTrue(ZakoOptConfig.welcomed);
    }

    @Test
    void aValueOutOfRangeIsPulledIn() {
        // The file's 500 is pulled in to 128.
        assertEquals(128, Features.FAR_LEAVES.distance);
    }

    @Test
    void aLaunchOverrideRunsButIsNotWrittenBack() throws Exception {
        assertEquals(60, Features.RENDER_SCALE.percent);
        ZakoOptConfig.save();
        String saved = Files.readString(dir.resolve("config/zakoopt.json"));
        // The file's 70 is written back instead of the launched 60, and updateCheck as the true it
        // kept.
        assertTrue(saved.contains("\"renderScalePercent\": 70"), saved);
        assertTrue(saved.contains("\"updateCheck\": true"), saved);
    }
}
