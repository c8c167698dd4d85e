package zako.opt.text;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.text.FontMixin;

/** Stable texts laid out once and reused until the fonts load again, while prepared_text_cache is on. */
class PreparedTextTest {
    @TempDir
    Path dir;

    /** The game's Font.prepareText, with the hooks at its head and its return. */
    private static Font.PreparedText prepare(FormattedCharSequence text, float x) throws Exception {
        Method reuse = null, keep = null;
        for (Method m : FontMixin.class.getDeclaredMethods()) {
            m.setAccessible(true);
            if (m.getName().equals("zakoopt$reuse")) reuse = m;
            if (m.getName().equals("zakoopt$keep")) keep = m;
        }
        var cir = new CallbackInfoReturnable<Font.PreparedText>("prepareText", true);
        reuse.invoke(new FontMixin(), text, x, 0F, 0xFFFFFFFF, false, false, 0, cir);
        if (cir.isCancelled()) return cir.getReturnValue();
        var prepared = Minecraft.getInstance().font.prepareText(text, x, 0, 0xFFFFFFFF, false, false, 0);
        keep.invoke(new FontMixin(), text, x, 0F, 0xFFFFFFFF, false, false, 0, new CallbackInfoReturnable<>("prepareText", true, prepared));
        return prepared;
    }

    @Test
    void aStableTextIsPreparedOnceUntilTheFontsLoadAgain() throws Exception {
        new Game(dir);
        assertTrue(Features.PREPARED_TEXT_CACHE.on);
        var line = StableText.mark(FormattedCharSequence.forward("hello"));
        var first = prepare(line, 2);
        assertSame(first, prepare(line, 2));
        Minecraft.getInstance().reloadResourcePacks();
        var reloaded = prepare(line, 2);
        assertNotSame(first, reloaded);
        assertSame(reloaded, prepare(line, 2));

        // Elsewhere, or a text not marked stable, is prepared again.
        assertNotSame(reloaded, prepare(line, 3));
        var plain = FormattedCharSequence.forward("hello");
        assertNotSame(prepare(plain, 2), prepare(plain, 2));

        Features.PREPARED_TEXT_CACHE.value = false;
        ZakoOptConfig.save();
        assertNotSame(prepare(line, 2), prepare(line, 2));
    }
}
