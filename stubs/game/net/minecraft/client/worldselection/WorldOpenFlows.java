// Stand-in for the game's WorldOpenFlows: a fresh world is a folder in saves/, a level, a player and a server.
package net.minecraft.client.worldselection;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;

public record WorldOpenFlows(Minecraft minecraft) {
    public void createFreshLevel(String name, LevelSettings settings, WorldOptions options,
            Function<HolderLookup.Provider, WorldDimensions> dimensions, Screen parent) {
        try {
            Files.createDirectories(minecraft.getLevelSource().root().resolve(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Settings, options, dimensions and parent are ignored and only an empty folder is made,
        // where the game generates and saves the world first.
        minecraft.startServer(new IntegratedServer());
        minecraft.level = new ClientLevel(name);
        minecraft.player = new LocalPlayer(0, 64, 0);
        minecraft.gui.setScreen(null);
    }
}
