package zako.opt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.feature.Features;

/** In a development environment a failing handler crashes the game instead of being turned off. */
class GuardCrashTest {
    @TempDir
    Path dir;

    @Test
    void aFailingHandlerRethrowsInDevelopment() throws Exception {
        System.setProperty("fabric.development", "true");
        new Game(dir);
        Object[] blit = GuardTest.woven();
        assertThrows(InvocationTargetException.class, () -> ((Method) blit[1]).invoke(blit[0], new CallbackInfo("blitToScreen", true)));
        assertFalse(Features.FAST_BLIT.broken);
    }
}
