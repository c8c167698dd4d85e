package zako.opt.gl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.gl.LunarMultiDrawMixin;

/** Lunar's unrolled draws turned back into multi-draws on each new command encoder while lunar_multidraw is on. */
class LunarMultiDrawTest {
    @TempDir
    Path dir;

    /** A command encoder as Lunar leaves it, with its unroll flag set. */
    static class LunarEncoder extends LunarMultiDrawMixin {
        Boolean lunar$unroll = true;
    }

    private static LunarEncoder create() throws Exception {
        var encoder = new LunarEncoder();
        var hook = LunarMultiDrawMixin.class.getDeclaredMethod("zakoopt$keepMultiDraw", CallbackInfo.class);
        hook.setAccessible(true);
        hook.invoke(encoder, new CallbackInfo("<init>", false));
        return encoder;
    }

    @Test
    void newEncodersKeepMultiDrawWhileOn() throws Exception {
        new Game(dir);
        assertTrue(Features.LUNAR_MULTIDRAW.on);
        assertFalse(create().lunar$unroll);

        Features.LUNAR_MULTIDRAW.value = false;
        ZakoOptConfig.save();
        assertTrue(create().lunar$unroll);
    }
}
