/*
 * Reads the calling thread's allowed CPU list from /proc before and after turning CORE_PIN on with
 * a hand-picked mask, and checks the list narrows to core 0 and then returns to what it was. The
 * test runs only where there is more than one processor and /proc/thread-self/status exists.
 */
package zako.opt.cpu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;

/** core_pin with the cores picked by hand: the refreshing thread is pinned to them, and let go when it is off. */
class CorePinTest {
    @TempDir
    Path dir;

    /**
     * Returns the value of the Cpus_allowed_list line for the calling thread only, such as "0-7".
     * If the line is missing, orElseThrow fails the test.
     */
    private static String allowed() throws Exception {
        return Files.readAllLines(Path.of("/proc/thread-self/status")).stream()
                .filter(l -> l.startsWith("Cpus_allowed_list:")).findFirst().orElseThrow().split(":")[1].trim();
    }

    @Test
    void theMaskPicksTheCoresTheRenderThreadRunsOn() throws Exception {
        // Where this doesn't hold, the test is skipped rather than failed.
        assumeTrue(Runtime.getRuntime().availableProcessors() > 1 && Files.exists(Path.of("/proc/thread-self/status")));
        String all = allowed();
        // Set before the game starts. Mask 0x1 has only bit 0 set, so only core 0 is allowed and
        // the list reads "0".
        System.setProperty("zakoopt.corepin.mask", "0x1");
        new Game(dir);
        Features.CORE_PIN.value = true;
        ZakoOptConfig.save();
        // Saving the config applies the pin to this thread straight away, and saving with the
        // feature off restores the full list.
        assertEquals("0", allowed());
        Features.CORE_PIN.value = false;
        ZakoOptConfig.save();
        assertEquals(all, allowed());
    }
}
