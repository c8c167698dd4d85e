package zako.opt.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.network.chat.Component;

import zako.opt.Game;
import zako.opt.Merged;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.hud.DeltaTrackerHudMixin;
import zako.opt.mixin.hud.HudInvoker;

/** The HUD drawn into a cache once a game tick and shown from it between, while hud_cache is on. */
class HudCacheTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void merge() throws Exception {
        Merged.define(Font.class, "net.minecraft.client.gui.Hud", "zako.opt.mixin.hud.HudInvoker", "zako.opt.mixin.hud.GuiHudMixin");
        Merged.define(TextureSetup.class, "net.minecraft.client.gui.render.GuiRenderer", "zako.opt.mixin.hud.GuiRendererMixin",
                "zako.opt.mixin.hud.GuiRendererTargetMixin");
    }

    /** The game's HUD draws in 60 frames, and the milliseconds they took. */
    private static long[] drawn(Game game) {
        var hud = Minecraft.getInstance().gui.hud;
        int before = hud.drawn;
        long start = System.nanoTime();
        for (int frame = 0; frame < 60; frame++) game.main.frame();
        return new long[] {hud.drawn - before, (System.nanoTime() - start) / 1_000_000};
    }

    /** The cached draws in seven frames 0.4 ticks apart, each as the delta the HUD reads while it draws. */
    private static List<Float> cachedDraws() throws Exception {
        Method delta = DeltaTrackerHudMixin.class.getDeclaredMethod("zakoopt$hudDelta", float.class);
        delta.setAccessible(true);
        List<Float> seen = new ArrayList<>();
        DeltaTracker frames = () -> 0.4F;
        for (int frame = 0; frame < 7; frame++) {
            HudCache.draw((HudInvoker) Minecraft.getInstance().gui.hud, new GuiGraphicsExtractor(640, 360), frames, graphics -> {
                try {
                    seen.add((float) delta.invoke(new DeltaTrackerHudMixin(), frames.getGameTimeDeltaTicks()));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            });
        }
        return seen;
    }

    /** The texts that the cached HUD shows once a tick has passed, drawn with the text given, or with none. */
    private static List<String> shown(String text) {
        var graphics = new GuiGraphicsExtractor(640, 360);
        HudCache.draw((HudInvoker) Minecraft.getInstance().gui.hud, graphics, () -> 1F, hud -> {
            if (text != null) hud.text(Minecraft.getInstance().font, Component.literal(text), 2, 2, 0xFFFFFFFF, false);
        });
        return graphics.drawn.stream().map(GuiGraphicsExtractor.Drawn::text).toList();
    }

    @Test
    void theHudIsDrawnOnceATickAndShownFromTheCacheBetween() throws Exception {
        var game = new Game(dir);
        assertTrue(Features.HUD_CACHE.on);
        // Drawn first, then again once a tick of delta has added up, advancing by all of it.
        var seen = cachedDraws();
        assertEquals(3, seen.size());
        assertEquals(0.4F, seen.get(0), 1e-6);
        assertEquals(1.2F, seen.get(1), 1e-6);
        assertEquals(1.2F, seen.get(2), 1e-6);
        // Each redraw starts from a clear target: what went away is gone.
        assertTrue(shown("gone").contains("gone"));
        assertFalse(shown(null).contains("gone"));
        // A window of another size is drawn at once, within the tick.
        Minecraft.getInstance().gameRenderer.mainRenderTarget().resize(1920, 1080);
        assertEquals(0.4F, cachedDraws().getFirst(), 1e-6);
        game.act("key 41", "world");
        // A tick is 50 ms: drawn once in a tick, or in the first frame after.
        long[] drawn = drawn(game);
        assertTrue(drawn[0] <= drawn[1] / 50 + 2 && drawn[0] >= drawn[1] / 100, drawn[0] + " in " + drawn[1] + " ms");

        // Every frame shows the cached chat and one live crosshair; a new line shows within a tick.
        Minecraft.getInstance().gui.hud.getChat().addClientSystemMessage(Component.literal("hello"));
        String screen = game.act("frames 3", "screen");
        assertTrue(screen.contains(" hello\n"), screen);
        assertEquals(1, screen.lines().filter(line -> line.endsWith(" +")).count(), screen);
        assertTrue(game.act("screen").contains(" hello\n"));

        Features.HUD_CACHE.value = false;
        ZakoOptConfig.save();
        assertEquals(60, drawn(game)[0]);
        assertEquals(1, game.act("screen").lines().filter(line -> line.endsWith(" +")).count());
    }
}
