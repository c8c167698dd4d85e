// Stand-in for the game client: its screens, world, server and task queue. It renders nothing;
// net.minecraft.client.main.Main drives its ticks and frames.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.debug.DebugScreenEntryList;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.client.resources.model.AtlasManager;
import net.minecraft.client.worldselection.WorldOpenFlows;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelStorageSource;

public class Minecraft {
    private static Minecraft instance;

    public final Path gameDirectory;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final Font font = new Font();
    public final DebugScreenEntryList debugEntries = new DebugScreenEntryList();
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final Window window = new Window();
    public final DeltaTracker.Timer deltaTracker = new DeltaTracker.Timer();
    /** What the loaders registered to reload with the resources. */
    public final List<ResourceManagerReloadListener> reloadListeners = new ArrayList<>();
    public LocalPlayer player;
    public ClientLevel level;
    /** The modifier keys of the input being handled: 1 Shift, 2 Control. */
    public int modifiers;
    IntegratedServer server;
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final FramerateLimitTracker framerateLimitTracker = new FramerateLimitTracker();

    public Minecraft(Path gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    /** Loads the resources again (F3 + T); fonts among them. */
    public CompletableFuture<Void> reloadResourcePacks() {
        // Listeners run at once on the calling thread with a null resource manager, and the future
        // is already done; the game reloads asynchronously and completes the future later.
        reloadListeners.forEach(listener -> listener.onResourceManagerReload(null));
        return CompletableFuture.completedFuture(null);
    }

    public Window getWindow() {
        return window;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    private final AtlasManager atlasManager = new AtlasManager();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    private final EntityModelSet entityModels = new EntityModelSet();

    private final BlockColors blockColors = new BlockColors();

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    /**
     * Reads the modifiers field rather than the window's key state as the game does.
     */
    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }

    public FramerateLimitTracker getFramerateLimitTracker() {
        return framerateLimitTracker;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    public LevelStorageSource getLevelSource() {
        // Builds a new source on every call; the game hands out one kept instance.
        return new LevelStorageSource(gameDirectory.resolve("saves"));
    }

    public IntegratedServer getSingleplayerServer() {
        return server;
    }

    /** The game pauses in a single player world while a pausing screen is open. */
    public boolean isPaused() {
        // The game also requires a single-player server not opened to LAN; here any loaded level
        // counts.
        return level != null && gui.screen != null && gui.screen.isPauseScreen();
    }

    public <T> CompletableFuture<T> submit(Supplier<T> task) {
        var future = new CompletableFuture<T>();
        Runnable run = () -> {
            try {
                future.complete(task.get());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        };
        if (Thread.currentThread() == thread) run.run();
        else tasks.add(run);
        return future;
    }

    public void execute(Runnable task) {
        submit(() -> {
            task.run();
            return null;
        });
    }

    /** Runs the tasks other threads queued; the client loop calls it once a frame. */
    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    public void startServer(IntegratedServer server) {
        this.server = server;
    }

    public void disconnectFromWorld(Component reason) {
        if (server != null) server.halt();
        server = null;
        level = null;
        player = null;
        gui.setScreen(null);
    }
}
