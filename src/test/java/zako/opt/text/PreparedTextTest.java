/*
 * Checks the prepared-text cache. A sequence marked with StableText.mark and prepared at the same
 * place gives back the same prepared object until resource packs reload. Another x, an unmarked
 * sequence, or the feature turned off each prepare anew. The second test checks that the chat
 * lines the HUD prepares are the same objects from frame to frame until a reload. Both tests share
 * one static game, started after the font and chat hooks are merged.
 */
package zako.opt.text;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ComponentRenderUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import zako.opt.Game;
import zako.opt.Merged;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;

/** Stable texts, such as the chat's lines, laid out once and reused until the fonts load again, while prepared_text_cache is on. */
class PreparedTextTest {
    @TempDir
    static Path dir;
    /**
     * Shared by both tests, so feature changes made by one are seen by the other.
     */
    static Game game;

    /**
     * The merges must run before new Game, which loads the font and chat classes.
     */
    @BeforeAll
    static void start() throws Exception {
        // The font's and the chat's hooks, merged before the game loads either class.
        Merged.define(Gui.class, "net.minecraft.client.gui.Font", "zako.opt.mixin.text.FontMixin");
        Merged.define(ComponentRenderUtils.class, "net.minecraft.client.gui.components.ChatComponent",
                "zako.opt.mixin.hud.ChatComponentBatchMixin");
        game = new Game(dir);
    }

    /** The game's Font.prepareText. */
    private static Object prepare(FormattedCharSequence text, float x) {
        // Only the text and x vary; y is 0, colour is opaque white, and the remaining flags are
        // off, so any cache hit depends on the text and x alone.
        return Minecraft.getInstance().font.prepareText(text, x, 0, 0xFFFFFFFF, false, false, 0);
    }

    /** The texts that the HUD prepares in a frame. */
    private static List<?> hud() {
        var graphics = new GuiGraphicsExtractor(640, 360);
        // The HUD extracts one frame with a delta of 1, and its prepared texts are read back from
        // the render state.
        Minecraft.getInstance().gui.hud.extractRenderState(graphics, () -> 1F);
        return graphics.guiRenderState.texts;
    }

    @Test
    void aStableTextIsPreparedOnceUntilTheFontsLoadAgain() {
        assertTrue(Features.PREPARED_TEXT_CACHE.on);
        var line = StableText.mark(FormattedCharSequence.forward("hello"));
        var first = prepare(line, 2);
        assertSame(first, prepare(line, 2));
        // Reloading resource packs drops every prepared text, so the next call makes a new one,
        // which is then reused in its turn.
        Minecraft.getInstance().reloadResourcePacks();
        var reloaded = prepare(line, 2);
        assertNotSame(first, reloaded);
        assertSame(reloaded, prepare(line, 2));

        // Elsewhere, or a text not marked stable, is prepared again.
        assertNotSame(reloaded, prepare(line, 3));
        var plain = FormattedCharSequence.forward("hello");
        // An unmarked sequence is prepared anew on each call.
        assertNotSame(prepare(plain, 2), prepare(plain, 2));

        Features.PREPARED_TEXT_CACHE.value = false;
        ZakoOptConfig.save();
        assertNotSame(prepare(line, 2), prepare(line, 2));
        // The flag is turned back on because the other test runs on the same static game, in no
        // fixed order.
        Features.PREPARED_TEXT_CACHE.value = true;
        ZakoOptConfig.save();
    }

    @Test
    void theChatsLinesArePreparedOnceUntilTheFontsLoadAgain() {
        game.act("key 41", "world");
        Minecraft.getInstance().gui.hud.getChat().addClientSystemMessage(
                Component.literal("A message long enough to be wrapped into two lines of the chat."));
        var first = hud();
        assertFalse(first.isEmpty());
        var next = hud();
        // Each prepared text in the second frame is the same object as in the first, index by
        // index.
        for (int i = 0; i < first.size(); i++) assertSame(first.get(i), next.get(i));
        Minecraft.getInstance().reloadResourcePacks();
        var reloaded = hud();
        // After a reload, none of the first frame's prepared texts is reused.
        for (int i = 0; i < first.size(); i++) assertNotSame(first.get(i), reloaded.get(i));
        // The first frame after the reload fills the cache again, so the frame after it reuses
        // those prepared texts.
        assertSame(reloaded.getFirst(), hud().getFirst());
    }
}
