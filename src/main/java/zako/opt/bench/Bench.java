/*
 * Runs a self-tuning benchmark on a background thread inside a throwaway singleplayer world, and
 * records render frame times for it. frame() fills a ring buffer of frame durations that fps(),
 * recentFps() and lastFrames() read as medians or raw samples. The worker thread drives the game
 * through main() on the client thread and server() on the integrated server, blocking on each
 * call. A run creates the world and ramps scene load until the frame rate nears a target. It then
 * measures each benchmarkable feature with A-B-B-A reads, lets the player pick some options on
 * screen, measures the whole mod and hands a result to a report screen. The volatile flags, status
 * and frame counter are shared between the worker and the client thread, and cancel() or leaving
 * the joined world aborts the run at its next sleep before the cleanup in start deletes the world
 * and restores the player's settings.
 */
package zako.opt.bench;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import lombok.SneakyThrows;
import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;

import zako.opt.Blocked;
import zako.opt.ConfirmPanel;
import zako.opt.ZakoOptConfig;
import zako.opt.ZakoOptions;
import zako.opt.feature.Features;
import zako.opt.update.UpdateUi;

/**
 * Lombok makes every member static, the class final and the constructor private, which is why
 * methods written without static are called as Bench::option and from static code.
 */
@UtilityClass
@Slf4j(topic = "zakoopt")
@SuppressWarnings("java:S109")
public class Bench {

    /**
     * Frame durations in nanoseconds; the length is a power of two so index & (length - 1) wraps
     * the ever growing frames counter, e.g. counter value 65537 maps to slot 1, and only the
     * newest 65536 frames are kept.
     */
    private static final long[] FRAME_NS = new long[1 << 16];
    /**
     * Save folder name of the benchmark world, deleted before it is created and again in the
     * cleanup.
     */
    private static final String WORLD = "zakoopt-benchmark";

    /**
     * Stays true until the cleanup task on the client thread has completed, so the report screen
     * is already set when it turns false.
     */
    private static volatile boolean running;
    /**
     * Once true, sleep aborts the run whenever the client level becomes null.
     */
    private static volatile boolean joined;
    /**
     * Checked only in sleep, so a cancel takes effect at the worker's next sleep slice, within
     * about 100 ms.
     */
    private static volatile boolean cancelled;

    /**
     * Progress of a run: a stage line, an optional note and a percent that this code sets between
     * 0 and 97.
     */
    public record Status(Component stage, Component note, int percent) {}

    /**
     * One feature measurement: the option key and the key of the scene view it is measured in.
     */
    private record Test(String key, String view) {}

    /**
     * Outcome for the report: level reached, whole mod gain as a fraction (0.18 is +18%), the fps
     * gain of each feature turned off, the chosen toggle states and the values the player picked.
     */
    private record Result(int level, double modGain, Map<String, Double> off, Map<String, Boolean> chosen,
            Map<String, Object> picks) {}

    /**
     * Replaced as a whole and never changed in place, so a reader on another thread gets a stage,
     * note and percent that belong together.
     */
    private static volatile Status status = new Status(Component.empty(), Component.empty(), 0);

    /**
     * Pause after each switch before its window is read.
     */
    private static final int SETTLE_MS = 500;
    /**
     * Length of one measured window in an A-B-B-A read.
     */
    private static final int SEGMENT_MS = 1500;
    /**
     * Smallest change, 3 percent, that moves a feature off its default: ratios at or above 1.03,
     * or at or below 1 / 1.03 ≈ 0.971, count.
     */
    private static final double MIN_GAIN = 0.03;

    public boolean running() {
        return running;
    }

    public Status status() {
        return status;
    }

    public void cancel() {
        // Only raises the flag; the worker sees it in its next sleep and unwinds through the
        // cleanup in start.
        cancelled = true;
    }

    /**
     * Total frames recorded since the last reset; readers take it once and index back from it, so
     * frames arriving during a read are left out of that read.
     */
    private static volatile int frames;

    /**
     * Updated on every call, recording or not, so each stored gap spans exactly one frame.
     */
    private static long lastFrame;

    /**
     * Takes a timestamp in nanoseconds, since the readers turn the stored gaps into fps with 1e9.
     */
    public void frame(long now) {
        // During a run every frame counts as input, so the frame rate limiter keeps treating the
        // game as active while it is measured.
        if (running) Minecraft.getInstance().getFramerateLimitTracker().onInputReceived();
        // The first call has no previous timestamp (lastFrame 0) and only stores its time; samples
        // are taken during a run and while the progress screen is open.
        if ((running || ProgressScreen.open()) && lastFrame != 0L) {
            // The gap is stored before the counter moves, so slot frames - 1 always holds the
            // newest sample.
            FRAME_NS[frames & (FRAME_NS.length - 1)] = now - lastFrame;
            frames++;
            MemoryGraph.frame(now);
        }
        lastFrame = now;
    }

    public void resetFrames() {
        // After zeroing, readers see an empty buffer until new frames arrive, and recentFps
        // returns 0.
        frames = 0;
    }

    /// opens the opt in panel behind running the benchmark, backing out returns to the parent
    public void confirm(Screen parent) {
        UpdateUi.setScreen(new ConfirmPanel(
                yes -> {
                    if (yes) start(parent);
                    else UpdateUi.setScreen(parent);
                },
                Component.translatable("zakoopt.bench.title"),
                Component.translatable("zakoopt.bench.intro"),
                Component.translatable("zakoopt.bench.start"),
                Component.translatable("gui.cancel")));
    }

    /// the same opt in panel with the welcome texts, backing out returns to the parent
    public void welcome(Screen parent) {
        UpdateUi.setScreen(new ConfirmPanel(
                yes -> {
                    if (yes) start(parent);
                    else UpdateUi.setScreen(parent);
                },
                Component.translatable("zakoopt.welcome.title"),
                Component.translatable("zakoopt.welcome"),
                Component.translatable("zakoopt.welcome.start"),
                Component.translatable("zakoopt.welcome.later")));
    }

    /// offers the welcome the first time the game reaches its title screen, and never again
    public void welcomeOnce(Screen screen) {
        // Later screens and later calls do nothing; the flag is saved before the panel shows, so
        // closing the game on the panel still counts as welcomed.
        if (ZakoOptConfig.welcomed || !(screen instanceof TitleScreen)) return;
        ZakoOptConfig.welcomed = true;
        ZakoOptConfig.save();
        welcome(screen);
    }

    /// builds up the scene load, then only shows the comparison without testing or touching options
    public void compare(Screen parent) {
        start(parent, true);
    }

    private void start(Screen parent) {
        start(parent, false);
    }

    private void start(Screen parent, boolean compareOnly) {
        // Reset before the worker starts, so a cancel or join from an earlier run cannot stop this
        // one at its first sleep.
        running = true;
        joined = false;
        cancelled = false;
        status = new Status(Component.empty(), Component.empty(), 0);
        MemoryGraph.reset();
        var mc = Minecraft.getInstance();
        // Losing focus no longer pauses the game, which fps would otherwise wait out; this
        // setting, the feature values and the master switch are kept so the cleanup can put them
        // back.
        var pause = mc.options.pauseOnLostFocus;
        mc.options.pauseOnLostFocus = false;
        var saved = Features.snapshot();
        var wasEnabled = ZakoOptConfig.enabled;

        // A daemon thread, so it does not keep the JVM running on exit.
        var thread = new Thread(() -> {
                    Result result = null;
                    try {
                        result = run(mc, parent, saved, compareOnly);
                    } catch (Aborted e) {
                        log.info("Benchmark cancelled");
                        return;
                    } catch (Exception e) {
                        log.error("Benchmark failed", e);
                        return;
                    } finally {
                        // A null result (cancel, failure or a compare only run) returns to the
                        // parent instead of opening the report.
                        var shown = result;
                        main(mc, () -> {
                            if (mc.level != null) BenchWorld.leave(mc);
                            delete(mc);
                            mc.options.pauseOnLostFocus = pause;
                            // Settings are restored before report runs, so report compares the
                            // run's choices with the player's own values, not the ones the run
                            // left in place.
                            Features.restore(saved);
                            ZakoOptConfig.enabled = wasEnabled;
                            UpdateUi.setScreen(shown == null ? parent : report(shown, parent));
                            log.info("Benchmark finished");
                            return null;
                        });
                        // Cleared only after the cleanup task has completed on the client thread.
                        running = false;
                    }
                }, "ZakoOpt benchmark");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Returns null for a compare only run; any step can throw Aborted from sleep or server.
     */
    private Result run(Minecraft mc, Screen parent, Map<String, Object> saved, boolean compareOnly) {
        main(mc, () -> {
            // A leftover world of the same name is removed first, then a new one is made with
            // fixed seed 7 and without structures or a bonus chest, so each run gets the same
            // terrain.
            delete(mc);
            mc.createWorldOpenFlows()
                    .createFreshLevel(
                            WORLD,
                            BenchWorld.settings(WORLD),
                            new WorldOptions(7L, false, false),
                            p -> p.lookupOrThrow(Registries.WORLD_PRESET)
                                    .getOrThrow(WorldPresets.NORMAL)
                                    .value()
                                    .createWorldDimensions(),
                            parent);
            return null;
        });

        // Allows two minutes for the world to load and the player to appear; joined is still
        // false, so a missing level does not abort these sleeps.
        var deadline = System.currentTimeMillis() + 120_000L;
        while (mc.player == null || mc.getSingleplayerServer() == null) {
            if (System.currentTimeMillis() > deadline) throw new IllegalStateException("benchmark world did not load");
            sleep(200);
        }
        joined = true;
        main(mc, () -> {
            Scene.terrainAt(mc.player.getBlockX(), mc.player.getBlockY(), mc.player.getBlockZ());
            UpdateUi.setScreen(new ProgressScreen());
            return null;
        });

        // Only features with a bench view and an unblocked toggle are tested, sorted by view so
        // the loop below changes scene only when the view changes.
        var tests = Features.all().stream()
                .filter(f -> f.data().bench() != BenchView.NONE && toggle(f.key()) != null)
                .sorted(Comparator.comparing(f -> f.data().bench()))
                .map(f -> new Test(f.key(), f.data().bench().key()))
                .toList();

        if (!compareOnly)
            main(mc, () -> {
                // A full run measures against the defaults with the mod on; compare only runs skip
                // this and keep the player's values.
                Features.restore(Features.defaults());
                ZakoOptConfig.enabled = true;
                Features.IMMEDIATE_RING.force = true;
                return null;
            });

        // empty scene measurement at the overview, sets the fps target for the load ramp
        var over = Scene.OVERVIEW;
        // Teleports and waits, then adds the base scene with a second teleport, and reads a 3
        // second median only after settle sees a steady rate.
        server(mc, tp(over));
        sleep(3000L);
        var setup = new ArrayList<>(Scene.base());
        setup.addAll(tp(over));
        server(mc, setup);
        sleep(2000L);
        settle(mc);
        var base = fps(mc, 3000);
        // half the empty scene rate, kept between 30 and 144 fps
        var target = Math.max(Math.min(base / 2.0, 144.0), 30.0);
        log.info("Benchmark: empty scene {} fps, target {}", Math.round(base), Math.round(target));

        // the level that reaches the target is estimated from the frame times measured so far and probed step by step
        var baseMs = 1000.0 / base;
        var targetMs = 1000.0 / target;
        int level = 0;
        var fps = base;
        // The first step adds levels 0 and 1 together.
        var next = 2;
        for (int step = 0; ; ) {
            step++;
            // step * 10 / (step + 1) gives 5, 6, 7, 8, 8 and so on, staying below 10, which is
            // where the tests begin.
            progress(
                    mc,
                    Component.translatable("zakoopt.bench.ramp", step),
                    Component.translatable("zakoopt.bench.target", Math.round(target)),
                    step * 10 / (step + 1));
            var add = new ArrayList<String>();
            // Adds each level from the current one up to next - 1, so the scene only grows.
            for (int lvl = level; lvl < next; lvl++) {
                add.addAll(Scene.level(lvl));
            }
            server(mc, add);
            level = next;
            sleep(1000L);
            fps = fps(mc, 2000);
            log.info("Benchmark: level {} {} fps", level, Math.round(fps));
            // 1000/fps is frame time, the slope over the measured levels is what load costs this machine,
            // and doubling at most keeps an early estimate from overshooting
            var frameMs = 1000.0 / fps;
            // Stops once a frame takes 85 percent of the target time, e.g. 8.5 ms for a 10 ms
            // target, about 118 fps, or when every level is in.
            if (frameMs >= targetMs * 0.85 || level == Scene.LEVELS) break;
            var slope = Math.max((frameMs - baseMs) / level, 1e-6);
            // Worked case: base 5 ms, target 10 ms, and level 2 at 180 fps gives 5.56 ms and a
            // slope of 0.28 ms per level. 80 percent of the way to the target is 0.8 * 5 / 0.28 ≈
            // 14, which is capped at 2 * 2 = 4, so levels 2 and 3 are added next. next is always
            // at least level + 1 and at most LEVELS.
            next = Math.min(Scene.LEVELS, Math.min(2 * level, Math.max(level + 1, (int) Math.round(0.8 * (targetMs - baseMs) / slope))));
        }
        // keep the current stage and percent, dropping the target note
        progress(mc, status.stage(), status.percent());

        // Compare only runs go back to the overview with the load in place and just show the
        // comparison.
        if (compareOnly) {
            server(mc, tp(over));
            compare(mc);
            return null;
        }

        // off holds features on by default that the run turns off, with their fps gain; picks
        // holds the values the player ended on in pick.
        var off = new LinkedHashMap<String, Double>();
        var picks = new LinkedHashMap<String, Object>();
        String view = null;
        for (var i = 0; i < tests.size(); i++) {
            var test = tests.get(i);
            var toggle = toggle(test.key());
            if (test.key().equals("ring_zero_copy") && !Features.IMMEDIATE_RING.value) continue;
            if (!test.view().equals(view)) {
                view = test.view();
                // A view key with no matching scene throws and fails the run.
                var v = Scene.views().stream()
                        .filter(x -> x.key().equals(test.view()))
                        .findFirst()
                        .orElseThrow();
                server(mc, tp(v));
                sleep(2000L);
                server(mc, tp(v));
                if (v.key().equals("terrain")) settle(mc);
                // options the player picks by hand for this view
                var drop = switch (view) {
                    case "crowd" -> Scene.MANNEQUIN ? List.of("entity_lod_distance", "player_lod_distance") : List.of("entity_lod_distance");
                    case "items" -> List.<String>of("item_single_copy");
                    case "blocks" -> List.<String>of("spawner_cull", "spawner_distance");
                    default -> List.<String>of();
                };
                // the scene each pick is shown in
                var anchor = switch (view) {
                    case "crowd" -> Scene.LOD;
                    case "items" -> Scene.ITEMS_CLOSE;
                    default -> Scene.SPAWNERS;
                };
                // Views outside the three cases get an empty list, so pick returns false at once
                // and shows nothing; after a real pick the player is moved back to the test view.
                if (pick(mc, saved, drop, anchor, "zakoopt.bench." + anchor.key(), picks)) {
                    server(mc, tp(v));
                    sleep(2000L);
                }
            }

            var name = Component.translatable("zakoopt.option." + test.key());
            // Spreads the tests over 10 to 94 percent, e.g. test 3 of 10 (i = 2) shows 10 + 170 /
            // 10 = 27.
            var percent = 10 + i * 85 / tests.size();
            // a read that would change the default is measured again and the weaker of the two reads counts
            var byDefault = toggle.get().get();
            var ratio = abba(mc, test, toggle, name, i, tests.size(), percent);
            // ratio is off fps over on fps: for a feature on by default, 1.03 or more would turn
            // it off, and for one off by default, about 0.971 or less would turn it on. Only then
            // does a second group run, and min or max keeps the read nearer to no change, e.g.
            // 1.05 then 1.02 counts as 1.02 and the feature stays on.
            if (byDefault ? ratio >= 1.0 + MIN_GAIN : ratio <= 1.0 / (1.0 + MIN_GAIN)) {
                var again = abba(mc, test, toggle, name, i, tests.size(), percent);
                ratio = byDefault ? Math.min(ratio, again) : Math.max(ratio, again);
            }
            // keep is the new toggle state: a default on feature stays on unless off wins by 3
            // percent, and a default off one turns on only when on wins by 3 percent.
            var keep = byDefault ? ratio < 1.0 + MIN_GAIN : ratio <= 1.0 / (1.0 + MIN_GAIN);
            log.info("Benchmark: {} -> {}", test.key(), keep ? "on" : "off");
            if (byDefault && !keep) {
                // Stores the fps gain of turning it off, e.g. ratio 1.08 stores 0.08.
                off.put(test.key(), ratio - 1.0);
            }
            // Applied at once, so later tests run on top of the states already chosen.
            main(mc, () -> {
                toggle.set().accept(keep);
                return null;
            });
        }

        // the far leaves and the render scale are measured and picked in the forest scene
        var fade = option("far_leaves");
        var scale = toggle("render_scale");
        if (fade != null || scale != null) {
            var forest = Scene.FOREST;
            server(mc, Scene.forestLoaded(true));
            server(mc, tp(forest));
            waitForestLoaded(mc);
            server(mc, Scene.forest());
            sleep(3000L);
            if (scale != null && option("render_scale_percent") instanceof ZakoOptions.Distance percent) {
                // measure the scale at a fixed 50 percent
                main(mc, () -> {
                    percent.set().accept(50);
                    return null;
                });
                // Measured as a single A-B-B-A group shown as test 1 of 1 at 96 percent; gain is
                // off over on, so below 1 means the scaled render is faster.
                var gain = abba(mc, new Test(scale.key(), forest.key()), scale, Component.translatable("zakoopt.option.render_scale"), 0, 1, 96);
                // Logs the speedup with scaling on, e.g. gain 0.8 means on / off = 1.25, shown as
                // 25%.
                log.info("Benchmark: render scale at 50% {}%", Math.round((1.0 / gain - 1.0) * 100.0));
                // put the saved settings back before the pick below runs
                main(mc, () -> {
                    set(scale, saved.get(scale.key()));
                    set(percent, saved.get(percent.key()));
                    return null;
                });
                // The pick is offered only when scaling is at least about 3 percent faster, i.e.
                // gain ≤ 0.971.
                if (gain <= 1.0 / (1.0 + MIN_GAIN)) pick(mc, saved, List.of("render_scale", "render_scale_percent"), forest, "zakoopt.bench.render_scale", picks);
            }
            // The option is looked up again here, so fade only decides whether this block runs at
            // all.
            if (option("far_leaves") != null) pick(mc, saved, List.of("far_leaves", "far_leaves_distance"), forest, "zakoopt.bench.forest", picks);
            server(mc, Scene.forestLoaded(false));
        }

        server(mc, tp(over));
        sleep(2000L);
        server(mc, tp(over));
        progress(mc, Component.translatable("zakoopt.bench.final"), 97);
        var chosen = new LinkedHashMap<String, Boolean>();
        // Taken before the master reads, which flip only the mod switch and leave these toggles as
        // they are.
        tests.forEach(t -> chosen.put(t.key(), toggle(t.key()).get().get()));
        // one A-B-B-A read of the whole mod, against linear drift
        double with1 = master(mc, true), without1 = master(mc, false);
        double without2 = master(mc, false), with2 = master(mc, true);
        // E.g. with 120 and 118 against 100 and 102 this gives 238 / 202 - 1 ≈ 0.18, reported as
        // +18%.
        var modGain = (with1 + with2) / (without1 + without2) - 1.0;
        log.info("Benchmark: level {}, mod {}%, off {}", level, Math.round(modGain * 100), off);
        compare(mc);
        return new Result(level, modGain, off, chosen, picks);
    }

    private void compare(Minecraft mc) {
        // Blocks the worker until the compare screen completes the future; the sleeps in waitWhile
        // still let a cancel or leaving the world abort.
        var compared = new CompletableFuture<Void>();
        main(mc, () -> {
            UpdateUi.setScreen(new CompareScreen(compared));
            return null;
        });
        waitWhile(() -> !compared.isDone());
    }

    /// lets the player pick the available options live at the given view and records the values they end on,
    /// returns false when none of the options is available
    private boolean pick(
            Minecraft mc, Map<String, Object> saved, List<String> keys, Scene.View at, String hint, Map<String, Object> picks) {
        // Unknown and blocked keys are dropped and the order of keys is kept, so the first entry
        // is the toggle that growSpawners or growPile switches.
        var options = keys.stream()
                .map(Bench::option)
                .filter(o -> o != null && Blocked.reason(o.key()) == null)
                .toList();
        if (options.isEmpty()) return false;
        // The teleport is repeated after a wait, as on view changes.
        server(mc, tp(at));
        sleep(2000L);
        server(mc, tp(at));
        // a distance ruler labelled in blocks for the crowd
        if (at == Scene.LOD) server(mc, Scene.ruler(Component.translatable("zakoopt.blocks", "%d").getString()));
        // distance labels for the spawner field
        if (at == Scene.SPAWNERS) server(mc, Scene.spawnerLabels(Component.translatable("zakoopt.blocks", "%d").getString()));
        // grow the field until it costs frames
        if (at == Scene.SPAWNERS) growSpawners(mc, (ZakoOptions.Toggle) options.getFirst());
        // grow the pile until it costs frames
        if (at == Scene.ITEMS_CLOSE) growPile(mc, (ZakoOptions.Toggle) options.getFirst());
        // The options start from the player's saved values, not the test states, and the worker
        // waits until the pick screen completes done.
        var done = new CompletableFuture<Void>();
        main(mc, () -> {
            options.forEach(o -> set(o, saved.get(o.key())));
            UpdateUi.setScreen(new PickScreen(options, hint, done));
            return null;
        });
        waitWhile(() -> !done.isDone());
        // Moves the ruler entities to y -300 and kills them, kills the pile and removes the
        // spawner field when it was built.
        var clear = new ArrayList<String>(
                List.of("tp @e[tag=zakoopt_ruler] -7 -300 0", "kill @e[tag=zakoopt_ruler]", "kill @e[tag=zakoopt_pile]"));
        if (at == Scene.SPAWNERS) clear.addAll(Scene.clearSpawnerField());
        server(mc, clear);
        main(mc, () -> {
            UpdateUi.setScreen(new ProgressScreen());
            return null;
        });
        // Values are read after the screen closed, so each entry is what the player ended on; a
        // key picked again overwrites its earlier value.
        options.forEach(o -> picks.put(o.key(), value(o)));
        log.info("Benchmark: picked {}", picks);
        return true;
    }

    /// turns single copy off and builds the pile batch by batch until the frame rate falls below 70 percent of its start
    private void growPile(Minecraft mc, ZakoOptions.Toggle singleCopy) {
        main(mc, () -> {
            singleCopy.set().accept(false);
            return null;
        });
        sleep(1000L);
        var start = fps(mc, 1000);
        // At most 10 batches of 200 stacks, 2000 in all; with a start of 120 fps, growth stops
        // once a read falls below 84.
        for (var batch = 0; batch < 10; batch++) {
            server(mc, Scene.pile(batch));
            sleep(500L);
            var now = fps(mc, 1000);
            log.info("Benchmark: item pile {} stacks {} fps", (batch + 1) * 200, Math.round(now));
            if (now < start * 0.7) break;
        }
    }

    /// turns the cull off and builds the spawner field strip by strip until the frame rate falls below 70 percent
    /// of its start
    private void growSpawners(Minecraft mc, ZakoOptions.Toggle cull) {
        main(mc, () -> {
            cull.set().accept(false); // off while the field grows
            return null;
        });
        sleep(1000L);
        var start = fps(mc, 1000);
        // At most SPAWNER_STRIPS strips, logged as 100 spawners each, with the same 70 percent
        // stop.
        for (var strip = 0; strip < Scene.SPAWNER_STRIPS; strip++) {
            server(mc, Scene.spawnerStrip(strip));
            sleep(500L);
            var now = fps(mc, 1000);
            log.info("Benchmark: spawner field {} spawners {} fps", (strip + 1) * 100, Math.round(now));
            if (now < start * 0.7) break;
        }
    }

    /**
     * Neither switch has a default, so Toggle and Distance together cover every Option; the result
     * is a Boolean or an Integer.
     */
    private Object value(ZakoOptions.Option option) {
        return switch (option) {
            case ZakoOptions.Toggle t -> t.get().get();
            case ZakoOptions.Distance d -> d.get().get();
        };
    }

    /**
     * value must unbox to the option's type, boolean for a Toggle and int for a Distance; null or
     * a mismatched type throws.
     */
    private void set(ZakoOptions.Option option, Object value) {
        switch (option) {
            case ZakoOptions.Toggle t -> t.set().accept((boolean) value);
            case ZakoOptions.Distance d -> d.set().accept((int) value);
        }
    }

    /// one A-B-B-A group, returns the off to on fps ratio, above one means the feature costs frames. both
    /// orders run so a trend cancels, pairs that disagree on the winner count as even
    private double abba(Minecraft mc, Test test, ZakoOptions.Toggle toggle, Component name, int i, int n, int percent) {
        var on1 = measure(mc, toggle, true, name, i, n, percent);
        var off1 = measure(mc, toggle, false, name, i, n, percent);
        var off2 = measure(mc, toggle, false, name, i, n, percent);
        var on2 = measure(mc, toggle, true, name, i, n, percent);
        log.info(
                "Benchmark: {} on {}/{} off {}/{}",
                test.key(), Math.round(on1), Math.round(on2), Math.round(off1), Math.round(off2));
        // Worked case: on 100 and 104, off 110 and 108; both pairs favour off, so 218 / 204 ≈
        // 1.07. If off1 110 beats on1 100 but off2 100 loses to on2 104, the pairs disagree and
        // 1.0 is returned. An exact tie counts as on winning.
        return (off1 > on1) == (off2 > on2) ? (off1 + off2) / (on1 + on2) : 1.0;
    }

    /**
     * Each read takes SETTLE_MS plus SEGMENT_MS, 2 seconds, so one A-B-B-A group takes about 8
     * seconds plus any pauses.
     */
    private double measure(Minecraft mc, ZakoOptions.Toggle toggle, boolean on, Component name, int i, int n, int percent) {
        main(mc, () -> {
            toggle.set().accept(on);
            return null;
        });
        progress(mc, Component.translatable("zakoopt.bench.test", name, i + 1, n), percent);
        sleep(SETTLE_MS);
        return fps(mc, SEGMENT_MS);
    }

    /**
     * Like measure, but flips the whole mod through the config flag and reads a 2 second window.
     */
    private double master(Minecraft mc, boolean on) {
        main(mc, () -> {
            ZakoOptConfig.enabled = on;
            return null;
        });
        sleep(SETTLE_MS);
        return fps(mc, 2000);
    }

    private Screen report(Result r, Screen parent) {
        // Keys whose chosen state differs from the current value, which after the restore in the
        // cleanup is the player's own; the list is mutable because differing picks are added
        // below.
        final var applied = new ArrayList<>(r.chosen().entrySet().stream()
                .filter(e -> e.getValue() != (boolean) toggle(e.getKey()).get().get())
                .map(Map.Entry::getKey)
                .toList());
        r.picks().forEach((key, value) -> {
            // equals compares the boxed values, a Boolean with a Boolean or an Integer with an
            // Integer.
            if (!value.equals(value(option(key)))) applied.add(key);
        });
        // %+d always prints a sign, e.g. 0.18 becomes +18% and -0.05 becomes -5%.
        var gain = Component.translatable("zakoopt.bench.gain", "%+d%%".formatted(Math.round(r.modGain() * 100)));
        return new ResultScreen(
                parent,
                gain,
                r.chosen(),
                r.picks(),
                applied,
                () -> {
                    // Applying writes only the differing keys, taking the picked value when a key
                    // was both tested and picked, then saves the config.
                    applied.forEach(key -> set(
                            option(key),
                            r.picks().containsKey(key)
                                    ? r.picks().get(key)
                                    : r.chosen().get(key)));
                    ZakoOptConfig.save();
                });
    }

    private ZakoOptions.Toggle toggle(String key) {
        // Null when the key is unknown, is not a Toggle or is blocked, which is how callers skip
        // an option.
        return option(key) instanceof ZakoOptions.Toggle t && Blocked.reason(key) == null ? t : null;
    }

    private ZakoOptions.Option option(String key) {
        // Linear search over the available options of each group; the first match wins.
        for (var group : ZakoOptions.GROUPS) {
            for (var option : group.available()) {
                if (option.key().equals(key)) return option;
            }
        }
        return null;
    }

    private List<String> tp(Scene.View v) {
        var commands = new ArrayList<>(Scene.zone(v));
        // a barrier patch under the player's feet, then the teleport with the view's yaw and pitch
        commands.addAll(List.of(
                "fill %d %d %d %d %d %d minecraft:barrier".formatted(v.x() - 1, v.y() - 1, v.z() - 1, v.x() + 1, v.y() - 1, v.z() + 1),
                "tp @a %d.5 %d %d.5 %d %d".formatted(v.x(), v.y(), v.z(), v.yaw(), v.pitch())));
        // E.g. a view at 10, 64, 20 yields fill 9 63 19 11 63 21 and tp @a 10.5 64 20.5, which
        // stands the player on the middle of the 3 by 3 patch.
        return commands;
    }

    private void progress(Minecraft mc, Component what, int percent) {
        progress(mc, what, Component.empty(), percent);
    }

    private void progress(Minecraft mc, Component what, Component note, int percent) {
        // Only publishes a new status record; nothing here redraws a screen.
        status = new Status(what, note, percent);
    }

    // scratch buffer for recentFps, preallocated so the call does not allocate
    private static final long[] RECENT = new long[1 << 16];

    /**
     * Median fps of the newest frames covering about one second, walking back until the gaps add
     * up to 1e9 ns or the samples run out. E.g. 70 frames of 16 ms stop after 63, since 63 * 16 ms
     * first reaches 1 s; 0 when no frame is recorded.
     */
    public double recentFps() {
        var last = frames;
        var n = 0;
        var max = Math.min(last, FRAME_NS.length);
        for (var sum = 0L; n < max && sum < 1_000_000_000L; n++) {
            RECENT[n] = FRAME_NS[(last - 1 - n) & (FRAME_NS.length - 1)];
            sum += RECENT[n];
        }
        // The median at n / 2 ignores single hitches.
        Arrays.sort(RECENT, 0, n);
        return n == 0 ? 0.0 : 1e9 / RECENT[n / 2];
    }

    /// waits until two consecutive one second reads of the median frame rate agree within 5 percent,
    /// capped at 30 seconds so a host that never settles still moves on
    private void settle(Minecraft mc) {
        var deadline = System.currentTimeMillis() + 30_000L;
        var prev = fps(mc, 1000);
        while (System.currentTimeMillis() < deadline) {
            var next = fps(mc, 1000);
            // E.g. reads of 100 then 104 fps differ by 4, under 5, so it returns; 100 then 106 go
            // on with 106 as the new reference.
            if (Math.abs(next - prev) < prev * 0.05) return;
            prev = next;
        }
    }

    /// copies up to [n] most recent frame times, oldest first, into [out] and returns the count
    public int lastFrames(long[] out, int n) {
        var last = frames;
        // count is at most n, the frames recorded and the buffer length; out must hold count
        // entries.
        var count = Math.min(n, Math.min(last, FRAME_NS.length));
        for (var i = 0; i < count; i++) {
            // last - count + i runs from the oldest selected frame to the newest.
            out[i] = FRAME_NS[(last - count + i) & (FRAME_NS.length - 1)];
        }
        return count;
    }

    /// frame rate from the median frame time, less noise sensitive than average fps
    private double fps(Minecraft mc, int ms) {
        return fps(mc, ms, 5);
    }

    /// measures a window while the game is not paused, repeats it when the game paused meanwhile
    /// and retries a limited number of times when fewer than three frames came in
    private double fps(Minecraft mc, int ms, int tries) {
        // A pause before or during the window restarts it without using a try; only windows with
        // fewer than three frames use one, and after the last try whatever arrived is used, giving
        // 0 fps when none did.
        waitWhile(mc::isPaused);
        var start = frames;
        sleep(ms);
        if (mc.isPaused()) return fps(mc, ms, tries);
        // Takes the newest n samples, which may include frames added after sleep returned, capped
        // at the buffer length.
        var n = Math.min(frames - start, FRAME_NS.length);
        if (n < 3 && tries > 1) return fps(mc, ms, tries - 1);
        var times = new long[n];
        for (int i = 0; i < n; i++) {
            times[i] = FRAME_NS[(frames - n + i) & (FRAME_NS.length - 1)];
        }
        Arrays.sort(times);
        // E.g. sorted gaps of 16, 16, 17 and 20 ms give 1e9 / 17 ms ≈ 59 fps.
        return n == 0 ? 0.0 : 1e9 / times[n / 2];
    }

    /**
     * Runs the tp commands without a worker: it does nothing without an integrated server and
     * queues the commands on the server thread without waiting for them.
     */
    public void teleport(Scene.View view) {
        var server = Minecraft.getInstance().getSingleplayerServer();
        if (server == null) return;
        server.execute(() -> tp(view)
                .forEach(
                        c -> server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), c)));
    }

    /// polls for up to 30 seconds until the chunks around the forest are loaded, then waits one more second
    private void waitForestLoaded(Minecraft mc) {
        IntegratedServer server = mc.getSingleplayerServer();
        var from = new BlockPos(Scene.FOREST_X0, Scene.Y - 1, Scene.FOREST_Z0);
        var to = new BlockPos(Scene.FOREST_X1, Scene.Y - 1, Scene.FOREST_Z1);
        // At most 120 checks 250 ms apart, about 30 seconds, each run on the server thread while
        // the worker waits for the answer; without a server only the final second passes.
        for (int i = 0; i < 120 && server != null; i++) {
            var loaded = server.submit(() -> server.overworld().hasChunksAt(from, to))
                    .join();
            if (loaded) break;
            sleep(250L);
        }
        sleep(1000L);
    }

    private void server(Minecraft mc, List<String> commands) {
        var server = mc.getSingleplayerServer();
        // A missing integrated server aborts the run the same way a cancel does.
        if (server == null) throw new Aborted();
        // Commands run in order on the server thread with output suppressed, and the worker waits
        // until the last one is done.
        server.submit(() -> {
                    var source = server.createCommandSourceStack().withSuppressedOutput();
                    commands.forEach(c -> server.getCommands().performPrefixedCommand(source, c));
                })
                .join();
    }

    private <T> T main(Minecraft mc, Supplier<T> task) {
        // Runs the task on the client thread and blocks the caller until it has returned, passing
        // its result back.
        return mc.submit(task).join();
    }

    private void delete(Minecraft mc) {
        // Nothing is done when no such world exists; a failed delete is only logged, so the run or
        // cleanup goes on.
        if (!mc.getLevelSource().levelExists(WORLD)) return;
        try (var access = mc.getLevelSource().createAccess(WORLD)) {
            access.deleteLevel();
        } catch (Exception e) {
            log.warn("Could not delete the benchmark world", e);
        }
    }

    private void waitWhile(BooleanSupplier condition) {
        while (condition.getAsBoolean()) sleep(200L);
    }

    /**
     * SneakyThrows lets the InterruptedException of Thread.sleep escape without a throws clause.
     */
    @SneakyThrows
    @SuppressWarnings("java:S112")
    private void sleep(long ms) {
        // Sleeps in slices of at most 100 ms so a cancel or leaving the world is seen quickly; the
        // +1 keeps each slice at least 1 ms long, so the last one ends at or just past end.
        var end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(Math.min(100, end - System.currentTimeMillis() + 1));
            // && binds tighter than ||, so the level check applies only once joined is set.
            if (cancelled || joined && Minecraft.getInstance().level == null) {
                throw new Aborted();
            }
        }
    }

    /**
     * Unchecked, so it unwinds through the worker's calls without declarations and is caught apart
     * from real failures in start.
     */
    private static final class Aborted extends RuntimeException {}
}
