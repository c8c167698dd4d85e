/*
 * Drives the settings screen through one Game shared by every test in the class, so the config
 * file and feature values one test leaves behind are what the next one starts from. Before each
 * test the current screen is cleared and the settings screen is reopened through the mod menu
 * action. Tests then click rows and buttons by their label text and check both the live feature
 * fields and the saved JSON. Only the render-scale test carries an @Order and runs first, so tests
 * that flip a value flip it back for those that follow.
 */
package zako.opt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.gui.screens.TitleScreen;

import zako.opt.feature.Features;

/** The settings screen, opened from Mod Menu and used with the mouse and keys; every change is saved. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ZakoOptScreenTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() {
        // Set before the Game is built so the launch override is in place at startup; the first
        // test expects 60% on screen while the file keeps its own percent.
        System.setProperty("zakoopt.render_scale_percent", "60");
        game = new Game(dir, "sodium");
    }

    @BeforeEach
    void open() {
        // Clearing first means every test starts on a freshly opened settings screen, whatever
        // screen the previous test ended on.
        game.main.mc.gui.setScreen(null);
        game.act("open modmenu");
    }

    private static String saved() throws Exception {
        // Strips every whitespace character, so the substring checks match however the JSON is
        // indented or spaced after colons.
        return Files.readString(game.config()).replaceAll("\\s", "");
    }

    @Test
    void aFeatureRowFlipsAndIsSaved() throws Exception {
        // Rows sit under category tabs, so the tab is clicked first; the second click on the row
        // flips the value back and saves again.
        game.click("Interface");
        game.click("Update check");
        assertFalse(Features.UPDATE_CHECK.value);
        assertTrue(saved().contains("\"updateCheck\":false"));
        game.click("Update check");
        assertTrue(saved().contains("\"updateCheck\":true"));
    }

    /** First, before Defaults puts the default back. */
    @Test
    @Order(1)
    void aLaunchOverrideShowsOnAFirstStartButIsNotSaved() throws Exception {
        game.click("Render scale");
        // The click turns render scale on; the screen shows the launch value 60% while the file
        // still records 75, so the override is shown but never written. The last click turns it
        // off again.
        assertTrue(game.act("screen").contains(" 60%\n"));
        assertTrue(saved().contains("\"renderScale\":true,\"renderScalePercent\":75"));
        game.click("Render scale");
    }

    @Test
    void aBlockedFeatureDoesNotFlip() {
        game.click("Render");
        boolean before = Features.CORE_PIN.value;
        // Only checked where blocked() gives a reason; where the feature is available nothing is
        // clicked.
        if (Features.CORE_PIN.blocked() != null) {
            game.click("Pin to fast cores");
            assertEquals(before, Features.CORE_PIN.value);
        }
    }

    @Test
    void draggingASliderChangesADistanceSavedOnRelease() throws Exception {
        game.click("Entities");
        // Each line of the screen dump starts with the widget's x and y, separated by a comma or a
        // space, and ends with its label, so splitting on either gives both numbers.
        String at = game.act("screen").lines().filter(l -> l.endsWith(" Mob detail to")).findFirst().orElseThrow();
        int x = Integer.parseInt(at.split("[, ]")[0]), y = Integer.parseInt(at.split("[, ]")[1]) + 3;
        game.act("click " + (x + 110) + " " + y, "drag " + (x + 280) + " " + y);
        int dragged = Features.ENTITY_LOD.distance;
        assertTrue(dragged > 35 && dragged <= 96, "distance " + dragged);
        assertTrue(game.act("screen").contains(" " + dragged + " blocks\n"));
        // While the button is still held the new distance is on screen but not yet in the file;
        // only the release writes it.
        assertFalse(saved().contains("\"entityLodDistance\":" + dragged));
        game.act("release");
        assertTrue(saved().contains("\"entityLodDistance\":" + dragged));
    }

    @Test
    void typingNarrowsTheListAndBackspaceErases() {
        // "small" keeps the Small optimisations row and hides Update check. Key 42 drops one
        // character, giving "smal"; typing "zz" makes "smalzz", which matches nothing; key 42 with
        // Ctrl clears the whole query and the placeholder returns.
        String found = game.act("type small", "screen");
        assertTrue(found.contains("Small optimisations"), found);
        assertFalse(found.contains("Update check"), found);
        String erased = game.act("key 42", "screen");
        assertTrue(erased.contains(" smal\n"), erased);
        String none = game.act("type zz", "screen");
        assertTrue(none.contains("Nothing matches \"smalzz\""), none);
        String cleared = game.act("key 42 ctrl", "screen");
        assertTrue(cleared.contains(" Type to search\n"), cleared);
    }

    @Test
    void theMasterSwitchTurnsEveryFeatureOff() throws Exception {
        // The button's label shows the current state: clicking "ZakoOpt on" turns the master
        // switch off and saves it, each feature's on field reads false, and clicking the new label
        // "ZakoOpt off" makes it true again.
        game.click("ZakoOpt on");
        assertTrue(saved().contains("\"enabled\":false"));
        assertFalse(Features.active);
        assertFalse(Features.MICRO_OPTS.on);
        game.click("ZakoOpt off");
        assertTrue(Features.MICRO_OPTS.on);
    }

    @Test
    void defaultsAskThenRestore() throws Exception {
        game.click("Blocks");
        game.click("Small optimisations");
        assertFalse(Features.MICRO_OPTS.value);
        // Defaults asks first: Cancel keeps the changed value, while Restore puts the default
        // back, saves it and returns to the settings screen.
        game.click("Defaults");
        game.click("Cancel");
        assertFalse(Features.MICRO_OPTS.value);
        game.click("Defaults");
        game.click("Restore");
        assertTrue(Features.MICRO_OPTS.value);
        assertTrue(saved().contains("\"microOpts\":true"));
        assertTrue(game.act("screen").startsWith("== ZakoOptScreen"));
    }

    @Test
    void doneReturnsToTheParent() {
        // Done leaves the settings screen for its parent, here the title screen.
        game.click("Done");
        assertTrue(game.main.mc.gui.screen instanceof TitleScreen);
    }
}
