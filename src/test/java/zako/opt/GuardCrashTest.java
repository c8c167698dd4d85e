/*
 * Checks that with fabric.development set to true, a failing woven leaf-cull handler lets its
 * exception escape and leaves leaf culling unmarked as broken.
 */
package zako.opt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zako.opt.feature.Features;

/** In a development environment a failing handler crashes the game instead of being turned off. */
class GuardCrashTest {
    @TempDir
    Path dir;

    @Test
    void aFailingHandlerRethrowsInDevelopment() throws Exception {
        // Set before the Game starts, so the property is in place when the handler fails.
        System.setProperty("fabric.development", "true");
        new Game(dir, "sodium");
        Object[] leafCull = GuardTest.woven(GuardTest.MIXIN);
        // GuardTest.fail passes a null block state, and reflection wraps the handler's exception
        // in InvocationTargetException.
        assertThrows(InvocationTargetException.class, () -> GuardTest.fail(leafCull, 0));
        assertFalse(Features.LEAF_CULL.broken);
    }
}
