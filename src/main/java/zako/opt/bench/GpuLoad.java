package zako.opt.bench;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import lombok.experimental.UtilityClass;

import zako.opt.gl.GpuTimers;

/** GPU utilisation of this process in percent, sampled with typeperf on Windows. */
@UtilityClass
public class GpuLoad {

    /** Written by the sampler thread, read by the render thread. */
    private static volatile double value = -1;
    private static volatile boolean failed;
    /**
     * Set on the first get, so the sampler thread starts at most once and only when a reading is
     * asked for.
     */
    private static boolean started;

    /**
     * Latest sampled reading, or {@code -1} before the first one. Once the sampler is
     * unavailable or has stopped, falls back to {@link GpuTimers#utilization()}.
     */
    public static double get() {
        if (!started) {
            started = true;
            start();
        }
        return failed ? GpuTimers.utilization() : value;
    }

    private static void start() {
        // Without Windows there is no typeperf, so readings come from the GL timers from the
        // start.
        if (!System.getProperty("os.name", "").startsWith("Windows")) {
            failed = true;
            return;
        }
        Thread t = new Thread(() -> {
            try {
                // Only the 3D engine utilisation of this process.
                Process p = new ProcessBuilder("typeperf",
                        "\\GPU Engine(pid_" + ProcessHandle.current().pid() + "_*engtype_3D)\\Utilization Percentage",
                        "-si", "1").redirectErrorStream(true).start();
                // Stop typeperf when the game exits.
                Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
                try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    // readLine blocks until typeperf prints its next sample, about once a second.
                    while ((line = in.readLine()) != null) {
                        // typeperf writes quoted CSV, so splitting on the quote-comma-quote
                        // separator yields one cell per counter.
                        String[] cells = line.split("\",\"");
                        double sum = 0;
                        int parsed = 0;
                        // cells[0] is the timestamp
                        for (int i = 1; i < cells.length; i++) {
                            try {
                                // Several 3D engine instances can match, so their readings are
                                // summed. The sum is capped at 100 below.
                                sum += Double.parseDouble(cells[i].replace("\"", "").trim());
                                parsed++;
                            } catch (NumberFormatException ignored) {
                            }
                        }
                        // Lines without any numeric cell leave the last reading in place.
                        if (parsed > 0) value = Math.min(100, sum);
                    }
                }
            } catch (Exception ignored) {
                // Sampler unavailable: fall back to the GL timers.
            }
            // Reached when typeperf exits or cannot start. From then on get reports the GL timer
            // figure.
            failed = true;
        }, "ZakoOpt GPU load");
        // A daemon thread does not keep the JVM alive while it waits on typeperf.
        t.setDaemon(true);
        t.start();
    }
}
