// Stand-in for the single player server: its own thread, which records the commands it runs.
package net.minecraft.client.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;

public class IntegratedServer {
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    /**
     * Tasks run on one daemon thread with no tick loop, so each runs as soon as it is queued, not
     * between server ticks as in the game.
     */
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        var t = new Thread(r, "Server thread");
        t.setDaemon(true);
        return t;
    });
    private final Commands dispatcher = new Commands(commands);
    private final ServerLevel overworld = new ServerLevel();

    public CompletableFuture<Void> submit(Runnable task) {
        return CompletableFuture.runAsync(task, thread);
    }

    public <T> CompletableFuture<T> submit(Supplier<T> task) {
        return CompletableFuture.supplyAsync(task, thread);
    }

    public void execute(Runnable task) {
        thread.execute(task);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(false);
    }

    public Commands getCommands() {
        return dispatcher;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public void halt() {
        thread.shutdown();
    }
}
