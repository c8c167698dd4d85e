// Stand-in for Fabric Loader's start in the game, and for Fabric API firing its events: reads the
// mods' fabric.mod.json, creates their entrypoints, and calls the listeners each tick and frame.
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;

public class FabricHost implements Main.Loader {
    private final List<JsonObject> metadata = new ArrayList<>();

    @Override
    public List<String> start(Path gameDir, Set<String> installed) {
        Map<String, ModContainer> mods = new LinkedHashMap<>();
        List<String> mixins = new ArrayList<>();
        try {
            for (var url : Collections.list(FabricHost.class.getClassLoader().getResources("fabric.mod.json"))) {
                JsonObject json;
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    json = JsonParser.parseReader(in).getAsJsonObject();
                }
                metadata.add(json);
                var root = Path.of(url.toURI()).getParent();
                // A fabric.mod.json without a name fails here, but Fabric Loader treats name as
                // optional and falls back to the id.
                mods.put(json.get("id").getAsString(), mod(json.get("id").getAsString(), json.get("name").getAsString(),
                        json.get("version").getAsString(), new ModOrigin(ModOrigin.Kind.PATH, List.of(root))));
                if (json.has("mixins")) json.getAsJsonArray("mixins").forEach(m -> mixins.add(m.getAsString()));
            }
            Files.createDirectories(gameDir.resolve("config"));
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("can't read the mods' metadata", e);
        }
        for (String id : List.of("minecraft", "fabricloader", "fabric-api", "java")) installed(mods, id);
        installed.forEach(id -> installed(mods, id));
        new FabricLoader(mods, gameDir.resolve("config"));
        return mixins;
    }

    /** Another mod the start was told is installed, known by its id alone. */
    private static void installed(Map<String, ModContainer> mods, String id) {
        // A mod known only by its id gets the capitalised id as its name and version 1.0, whatever
        // it really is.
        mods.putIfAbsent(id, mod(id, Character.toUpperCase(id.charAt(0)) + id.substring(1), "1.0",
                new ModOrigin(ModOrigin.Kind.UNKNOWN, List.of())));
    }

    private static ModContainer mod(String id, String name, String version, ModOrigin origin) {
        return new ModContainer(new ModMetadata(id, name, new Version(version)), origin, Optional.empty());
    }

    /** The entrypoint objects of one kind, created from their class names. */
    private <T> List<T> entrypoints(String kind, Class<T> type) {
        // Each call builds fresh objects, so sodium() and config() get new ones every time, while
        // Fabric Loader builds each entrypoint once and reuses it.
        List<T> found = new ArrayList<>();
        for (var json : metadata) {
            var entries = json.getAsJsonObject("entrypoints");
            if (entries == null || !entries.has(kind)) continue;
            for (var name : entries.getAsJsonArray(kind)) {
                try {
                    found.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("entrypoint " + name, e);
                }
            }
        }
        return found;
    }

    @Override
    public void init() {
        entrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    @Override
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.listeners.forEach(l -> l.onEndTick(Minecraft.getInstance()));
    }

    @Override
    public void frame() {
        // Listeners get a null context here, where Fabric API passes the frame's world render
        // context.
        if (Minecraft.getInstance().level != null) WorldRenderEvents.END.listeners.forEach(l -> l.onEnd(null));
    }

    @Override
    public void hud(GuiGraphicsExtractor graphics) {
        // Each element gets the fixed DeltaTracker.ONE, not the frame's real tracker.
        HudElementRegistry.ELEMENTS.forEach(e -> e.render(graphics, DeltaTracker.ONE));
    }

    @Override
    public List<ConfigEntryPoint> sodium() {
        return entrypoints("sodium:config_api_user", ConfigEntryPoint.class);
    }

    @Override
    public Screen config(String menu, Screen parent) {
        if (!menu.equals("modmenu")) return null;
        return entrypoints("modmenu", ModMenuApi.class).getFirst().getModConfigScreenFactory().create(parent);
    }
}
