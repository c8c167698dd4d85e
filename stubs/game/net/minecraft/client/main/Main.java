// Stand-in for the game's start, and the host's one short example. It starts the loader on the
// class path (which reads the mod's metadata and creates its entrypoints), asks each mixin config's
// plugin about its mixins as the Mixin library would, then runs the client: each line on standard
// input is one user action, and the client ticks and draws frames between them.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import net.caffeinemc.mods.sodium.api.config.ConfigEntryPoint;
import net.caffeinemc.mods.sodium.api.config.structure.ConfigBuilder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.levelgen.WorldOptions;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;

public class Main {
    /** What a loader does in the game: its part of the start and the events it fires. */
    public interface Loader {
        /** Reads the mods' metadata; returns the mixin configs to load. */
        List<String> start(Path gameDir, Set<String> mods);

        /** Creates the mods' client entrypoints. */
        void init();

        void tick();

        void frame();

        void hud(GuiGraphicsExtractor graphics);

        /** The mods' entry points to Sodium's config API. */
        List<ConfigEntryPoint> sodium();

        /** The config screen that the named menu (modmenu, neoforge) opens, or null when there is none. */
        Screen config(String menu, Screen parent);
    }

    public final Minecraft mc;
    private final Loader loader;
    private final Set<String> mods;
    private final PrintStream out;
    private GuiGraphicsExtractor last;
    private int mouseX = -1, mouseY = -1;

    public Main(Path gameDir, Set<String> mods, Loader loader, PrintStream out) {
        this.mc = new Minecraft(gameDir);
        this.loader = loader;
        this.mods = mods;
        this.out = out;
        if (mods.contains("sodium")) net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer.set(new net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer());
        loader.start(gameDir, mods).forEach(this::mixins);
        loader.init();
        mc.gui.setScreen(null);
        frame();
    }

    public static void main(String[] args) throws Exception {
        Set<String> mods = Set.of();
        Path dir = Path.of("run");
        // Only --gameDir and --mods are read, in pairs, and the directory defaults to run; the
        // game's own start parses many more options and defaults gameDir to the working directory.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--mods")) mods = Set.of(args[i + 1].split(","));
            if (args[i].equals("--gameDir")) dir = Path.of(args[i + 1]);
        }
        var host = Main.class.getClassLoader().getResource("net/fabricmc/loader/api/FabricLoader.class") != null
                ? "net.fabricmc.loader.impl.FabricHost" : "net.neoforged.fml.loading.NeoHost";
        var main = new Main(dir, mods, (Loader) Class.forName(host).getDeclaredConstructor().newInstance(), System.out);
        var actions = new LinkedBlockingQueue<String>();
        var input = new Thread(() -> {
            try (var in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) actions.add(line);
            } catch (IOException ignored) {
                // the end of input quits like the quit action
            }
            actions.add("quit");
        }, "Input");
        input.setDaemon(true);
        input.start();
        for (String action; ; ) {
            if ((action = actions.poll()) != null && !main.act(action)) return;
            main.frame();
        }
    }

    /** One tick and one frame, about 60 a second; the frame is kept for the screen action. */
    public void frame() {
        long start = System.nanoTime();
        mc.runAllTasks();
        // Each frame runs exactly one tick, so ticks come about 60 a second, whereas the game
        // ticks 20 times a second apart from its frame rate.
        loader.tick();
        mc.modifiers = 0;
        var main = mc.gameRenderer.mainRenderTarget();
        RenderSystem.getDevice().createCommandEncoder().clearColorAndDepthTextures(main.getColorTexture(), 0, main.getDepthTexture(), 1);
        var graphics = new GuiGraphicsExtractor(Gui.WIDTH, Gui.HEIGHT);
        loader.frame();
        mc.deltaTracker.advance(start);
        mc.gui.extractRenderState(graphics, mc.deltaTracker);
        if (mc.level != null) loader.hud(graphics);
        Screen screen = mc.gui.screen;
        if (screen != null) {
            screen.extractBackground(graphics, mouseX, mouseY, 0);
            screen.extractRenderState(graphics, mouseX, mouseY, 0);
        }
        mc.gameRenderer.guiRenderer.render(graphics.guiRenderState);
        last = graphics;
        // The frame is held to about 60 a second by sleeping out the rest of 1/60 s, where the
        // game follows its frame-rate limit setting.
        long rest = 16_666_667L - (System.nanoTime() - start);
        if (rest > 0) {
            try {
                Thread.sleep(rest / 1_000_000L, (int) (rest % 1_000_000L));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs one user action; false for quit. */
    public boolean act(String line) {
        String[] a = line.trim().split("\\s+");
        Screen screen = mc.gui.screen;
        switch (a[0]) {
            case "open" -> open(a[1], screen);
            case "screen" -> print();
            case "click" -> {
                move(a);
                if (screen != null) screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY, a.length > 3 ? Integer.parseInt(a[3]) : 1), false);
            }
            case "drag" -> {
                move(a);
                if (screen != null) screen.mouseDragged(new MouseButtonEvent(mouseX, mouseY, 1), 0, 0);
            }
            case "release" -> {
                if (screen != null) screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY, 1));
            }
            case "scroll" -> {
                move(a);
                if (screen != null) screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(a[3]));
            }
            case "key" -> {
                int key = Integer.parseInt(a[1]);
                mc.modifiers = (line.contains("shift") ? 1 : 0) | (line.contains("ctrl") ? 2 : 0);
                if (screen != null) screen.keyPressed(new KeyEvent(key, mc.modifiers));
                else if (key == 60) mc.debugEntries.toggleDebugOverlay();
                else mc.options.keyMappings.stream().filter(k -> k.key() == key).forEach(k -> k.click());
            }
            case "type" -> line.trim().substring(4).trim().codePoints()
                    .forEach(c -> mc.gui.screen.charTyped(new CharacterEvent(c)));
            case "world" -> mc.createWorldOpenFlows().createFreshLevel("world", new LevelSettings("world", GameType.CREATIVE,
                    new LevelSettings.DifficultySettings(Difficulty.EASY, false, false), true, WorldDataConfiguration.DEFAULT),
                    new WorldOptions(0L, false, false), lookup -> null, screen);
            case "leave" -> mc.disconnectFromWorld(ClientLevel.DEFAULT_QUIT_MESSAGE);
            case "frames" -> {
                for (int i = Integer.parseInt(a[1]); i > 0; i--) frame();
            }
            case "chat" -> mc.gui.hud.getChat().lines.forEach(l -> out.println("[chat] " + l));
            case "quit" -> {
                return false;
            }
            default -> out.println("actions: open modmenu|sodium|neoforge, screen, click X Y [BUTTON], drag X Y, release,"
                    + " scroll X Y AMOUNT, key SCANCODE [shift] [ctrl], type TEXT, world, leave, frames N, chat, quit");
        }
        return true;
    }

    private void move(String[] a) {
        mouseX = Integer.parseInt(a[1]);
        mouseY = Integer.parseInt(a[2]);
    }

    private void open(String menu, Screen parent) {
        if (!menu.equals("sodium")) {
            Screen config = loader.config(menu, parent);
            if (config == null) out.println("[game] no " + menu + " menu here");
            else mc.gui.setScreen(config);
            return;
        }
        if (!mods.contains("sodium")) {
            out.println("[game] Sodium is not installed");
            return;
        }
        var builder = new ConfigBuilder();
        loader.sodium().forEach(entry -> entry.registerConfigLate(builder));
        builder.press(parent);
    }

    /** Prints the texts of the last frame, top to bottom, each with its position. */
    private void print() {
        out.println("== " + (mc.gui.screen == null ? "no screen" : mc.gui.screen.getClass().getSimpleName()));
        last.drawn.stream().filter(d -> d.text() != null && !d.text().isEmpty())
                .sorted(Comparator.comparingInt(GuiGraphicsExtractor.Drawn::y0).thenComparingInt(GuiGraphicsExtractor.Drawn::x0))
                .forEach(d -> out.printf("%d,%d %s%n", d.x0(), d.y0(), d.text()));
    }

    /** Reads a mixin config and asks its plugin about each mixin, as the Mixin library does. */
    private void mixins(String config) {
        // Only onLoad and shouldApplyMixin are called, and no mixin is applied; the Mixin library
        // also calls the plugin's getRefMapperConfig, acceptTargets, getMixins and the pre- and
        // post-apply hooks.
        var cl = Main.class.getClassLoader();
        try (var in = cl.getResourceAsStream(config)) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            String pkg = json.get("package").getAsString();
            var plugin = (IMixinConfigPlugin) Class.forName(json.get("plugin").getAsString()).getDeclaredConstructor().newInstance();
            plugin.onLoad(pkg);
            List<String> names = new ArrayList<>();
            for (String list : List.of("mixins", "client"))
                if (json.has(list)) json.getAsJsonArray(list).forEach(e -> names.add(pkg + "." + e.getAsString()));
            long applied = names.stream().filter(name -> plugin.shouldApplyMixin(target(name), name)).count();
            out.printf("[mixin] %s: %d of %d mixins apply%n", config, applied, names.size());
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("mixin config " + config, e);
        }
    }

    /** The first target class a mixin names in its annotation, read from its bytecode. */
    private static String target(String mixin) {
        var node = new ClassNode();
        try (var in = Main.class.getClassLoader().getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        // Only the first target is used, where the Mixin library asks shouldApplyMixin once for
        // each target class of a mixin.
        return Stream.concat(Stream.ofNullable(node.invisibleAnnotations), Stream.ofNullable(node.visibleAnnotations))
                .flatMap(List::stream).filter(a -> a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;"))
                .map(Main::first).findFirst().orElse(null);
    }

    private static String first(AnnotationNode mixin) {
        Object values = mixin.values.get(1);
        Object first = ((List<?>) values).getFirst();
        return first instanceof Type type ? type.getClassName() : (String) first;
    }
}
