package zako.opt.bench;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;

/** Settings for the benchmark world and leaving it. */
@UtilityClass
public class BenchWorld {
    public static final boolean LEGACY_SNBT = false;

    /** Creative, easy difficulty, cheats allowed, default data configuration. */
    public static LevelSettings settings(String levelName) {
        // The boolean after the difficulty settings is the cheats-allowed flag; the world data
        // configuration is left at its default.
        return new LevelSettings(levelName, GameType.CREATIVE,
                new LevelSettings.DifficultySettings(Difficulty.EASY, false, false),
                true, WorldDataConfiguration.DEFAULT);
    }

    /** Disconnect from the current world with the default quit message. */
    public static void leave(Minecraft mc) {
        // Only disconnects; no benchmark state is touched here.
        mc.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
    }
}
