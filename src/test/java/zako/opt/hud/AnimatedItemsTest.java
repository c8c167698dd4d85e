package zako.opt.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import zako.opt.Game;
import zako.opt.Merged;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;

/** Animated items in the GUI drawn again at the monitor's rate, not every frame, while gui_animated_items is on. */
class AnimatedItemsTest {
    @TempDir
    Path dir;

    @BeforeAll
    static void merge() throws Exception {
        Merged.define(TextureSetup.class, "net.minecraft.client.gui.render.GuiItemAtlas", "zako.opt.mixin.hud.GuiItemAtlasAccessor",
                "zako.opt.mixin.hud.GuiItemAtlasMixin");
        Merged.define(TextureSetup.class, "net.minecraft.client.gui.render.GuiRenderer", "zako.opt.mixin.hud.GuiRendererMixin");
    }

    /** A screen that shows a compass, whose picture moves, and a stone. */
    static class Items extends Screen {
        final Item compass = new Item(true), stone = new Item();

        Items() {
            super(Component.literal("items"));
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            graphics.item(new ItemStack(compass), 0, 0);
            graphics.item(new ItemStack(stone), 20, 0);
        }
    }

    /** The items drawn into the atlas while a new screen of them shows for 60 frames, and the milliseconds they took. */
    private static long[] drawn(Game game) {
        var atlas = Minecraft.getInstance().gameRenderer.guiRenderer.itemAtlas;
        int before = atlas.drawn;
        long start = System.nanoTime();
        Minecraft.getInstance().gui.setScreen(new Items());
        for (int frame = 0; frame < 60; frame++) game.main.frame();
        return new long[] {atlas.drawn - before, (System.nanoTime() - start) / 1_000_000};
    }

    @Test
    void animatedItemsAreDrawnAtTheMonitorsRate() {
        var game = new Game(dir);
        // The window moves to a 20 Hz monitor, which the mod notices within a second.
        Minecraft.getInstance().getWindow().refreshRate = 20;
        assertTrue(Features.GUI_ANIMATED_ITEMS.on);
        drawn(game);
        // The stone once, the compass at 20 Hz: once in 50 ms, or in the first frame after.
        long[] drawn = drawn(game);
        assertTrue(drawn[0] <= 1 + drawn[1] / 50 + 1 && drawn[0] >= 1 + drawn[1] / 100, drawn[0] + " in " + drawn[1] + " ms");

        // On a monitor of unknown rate, asked again after a second, the rate is taken as 60 Hz.
        Minecraft.getInstance().getWindow().refreshRate = 0;
        assertEquals(16_666_667L, MonitorRate.intervalNs(System.nanoTime() + 2_000_000_000L));

        Features.GUI_ANIMATED_ITEMS.value = false;
        ZakoOptConfig.save();
        // The compass every frame.
        assertEquals(1 + 60, drawn(game)[0]);
    }
}
