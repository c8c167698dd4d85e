/*
 * At class load, works out a bit mask of "best" logical CPUs on Windows or Linux/Android. It
 * prefers the cores sharing the largest L3 cache, then falls back to the highest efficiency class
 * on Windows or drops the slowest-clocked cores on Linux. The zakoopt.corepin.mask property
 * overrides the mask. set() flips the global on flag and bumps generation. Each thread that calls
 * check() compares its thread-local applied generation and, if it is stale, sets its own affinity
 * to the best or full mask. A best mask of 0 turns pinning off entirely.
 */
package zako.opt.cpu;

import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

import lombok.experimental.UtilityClass;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@UtilityClass
public class CorePin {

    private static final Logger log = LoggerFactory.getLogger("zakoopt");

    /**
     * Relationship value requesting cache records from GetLogicalProcessorInformationEx.
     */
    private static final int WINDOWS_CACHE_RELATION = 2;
    /**
     * Information class for process power throttling, passed to SetProcessInformation.
     */
    private static final int POWER_THROTTLING = 4;

    /**
     * Generation last applied on each thread. It starts at 0 while generation starts at 1, so the
     * first check() on any thread applies a mask.
     */
    private static final ThreadLocal<int[]> APPLIED = ThreadLocal.withInitial(() -> new int[] { 0 });
    private static Kernel32 kernel;
    private static Libc libc;
    /**
     * Bit i stands for logical CPU i; only CPUs 0–63 can be represented.
     */
    private static long best;
    private static long all;
    private static String why;
    private static volatile boolean on;
    private static volatile int generation = 1;

    static {
        try {
            if (Platform.isWindows()) {
                kernel = Native.load("kernel32", Kernel32.class);
                LongByReference process = new LongByReference();
                LongByReference system = new LongByReference();
                if (!kernel.GetProcessAffinityMask(kernel.GetCurrentProcess(), process, system)) {
                    throw new IllegalStateException("GetProcessAffinityMask failed, error " + Native.getLastError());
                }
                all = process.getValue();
                findWindows();
            } else if (Platform.isLinux() || Platform.isAndroid()) {
                libc = Native.load("c", Libc.class);
                // Sixteen longs cover 1024 CPUs for the query, but only the first word, CPUs 0–63,
                // is kept.
                long[] mask = new long[16];
                if (libc.sched_getaffinity(0, mask.length * 8L, mask) != 0) {
                    throw new IllegalStateException("sched_getaffinity failed, errno " + Native.getLastError());
                }
                all = mask[0];
                findLinux();
            }
            String forced = System.getProperty("zakoopt.corepin.mask");
            if (forced != null) {
                best = Long.decode(forced);
                why = "set by hand";
            }
            // A forced mask is clipped to the CPUs the process may use. A result of zero or of
            // every CPU leaves no distinct subset, so pinning is turned off; for example, all =
            // 0xFF with a forced 0x1FF clips to 0xFF and becomes 0.
            best &= all;
            if (best == 0 || best == all) {
                best = 0;
            }
        } catch (Throwable t) {
            log.warn("Can't read the CPU layout, best-core pinning is off", t);
            best = 0;
        }
        log.info("Best cores: {}", best == 0 ? "none, all cores alike" : mask(best) + " (" + why + ")");
    }

    public boolean available() {
        return best != 0;
    }

    /**
     * Only an actual change bumps generation; threads pick it up on their next check(). On
     * Windows, throttling is allowed while unpinned and opted out of while pinned.
     */
    public void set(boolean pin) {
        if (pin != on) {
            on = pin;
            generation++;
            if (kernel != null) {
                powerThrottling(!pin);
            }
        }
    }

    /**
     * Affinity is set for the calling thread only, so every thread to be pinned must call this.
     * When nothing has changed it returns after one comparison.
     */
    public void check() {
        int[] applied = APPLIED.get();
        int g = generation;
        if (applied[0] == g || best == 0) {
            return;
        }
        applied[0] = g;
        long mask = on ? best : all;
        if (kernel != null) {
            kernel.SetThreadAffinityMask(kernel.GetCurrentThread(), mask);
        } else if (libc != null) {
            // A size of 8 bytes passes one word, covering CPUs 0–63; pid 0 targets the calling
            // thread.
            libc.sched_setaffinity(0, 8, new long[] { mask });
        }
    }

    public String status() {
        if (best == 0) {
            return "n/a";
        }
        if (!on) {
            return "all (best " + mask(best) + ", " + why + ")";
        }
        // Reports the CPU the calling thread is running on at this moment.
        int cpu = kernel != null ? kernel.GetCurrentProcessorNumber() : libc.sched_getcpu();
        return "best " + mask(best) + " (" + why + "), render on " + cpu;
    }

    private static void findWindows() {
        IntByReference length = new IntByReference();
        // The first call passes no buffer only to learn the required length in bytes.
        kernel.GetLogicalProcessorInformationEx(WINDOWS_CACHE_RELATION, null, length);
        Memory buffer = new Memory(length.getValue());
        if (kernel.GetLogicalProcessorInformationEx(WINDOWS_CACHE_RELATION, buffer, length)) {
            // the cores under the biggest L3 are taken as the best ones
            TreeMap<Long, Long> l3 = new TreeMap<>();
            // Records vary in length, so the loop advances by each record's own size field.
            for (long at = 0; at < length.getValue(); ) {
                int size = buffer.getInt(at + 4);
                // L3 caches of processor group 0 only
                if (buffer.getByte(at + 8) == 3 && buffer.getShort(at + 48) == 0) {
                    // Keyed by cache size in bytes, and masks of equal-sized caches are OR-ed
                    // together. With a 96 MB and a 32 MB L3, best becomes the 96 MB group's cores,
                    // and >> 20 reports 96.
                    l3.merge(buffer.getInt(at + 12) & 0xffffffffL, buffer.getLong(at + 40), (a, b) -> a | b);
                }
                at += size;
            }
            // A single L3 size means no split between cores, so the search falls through to
            // efficiency classes.
            if (l3.size() > 1) {
                Map.Entry<Long, Long> biggest = l3.lastEntry();
                best = biggest.getValue();
                why = "L3 " + (biggest.getKey() >> 20) + " MB";
                return;
            }
        }
        // no L3 split between cores: take the cores of the highest efficiency class instead
        IntByReference returned = new IntByReference();
        // A size query again; a zero length means there is no information to read.
        kernel.GetSystemCpuSetInformation(null, 0, returned, kernel.GetCurrentProcess(), 0);
        if (returned.getValue() == 0) {
            return;
        }
        Memory sets = new Memory(returned.getValue());
        if (!kernel.GetSystemCpuSetInformation(sets, returned.getValue(), returned, kernel.GetCurrentProcess(), 0)) {
            return;
        }
        // SYSTEM_CPU_SET_INFORMATION: Type at 4, Group at 12, LogicalProcessorIndex at 14, EfficiencyClass at 18
        TreeMap<Integer, Long> classes = new TreeMap<>();
        for (long at = 0; at < returned.getValue(); ) {
            int size = sets.getInt(at);
            if (sets.getInt(at + 4) == 0 && sets.getShort(at + 12) == 0) {
                classes.merge(sets.getByte(at + 18) & 0xff, 1L << sets.getByte(at + 14), (a, b) -> a | b);
            }
            at += size;
        }
        // With classes 0 and 1 present, best takes the class-1 cores; a single class leaves best
        // at 0.
        if (classes.size() > 1) {
            best = classes.lastEntry().getValue();
            why = "performance cores";
        }
    }

    private static void findLinux() {
        TreeMap<Long, Long> l3 = new TreeMap<>();
        TreeMap<Long, Long> clock = new TreeMap<>();
        // Probes only CPUs 0–63 so that each one fits a bit of a long.
        for (int cpu = 0; cpu < 64; cpu++) {
            Path dir = Path.of("/sys/devices/system/cpu/cpu" + cpu);
            if (!Files.isDirectory(dir)) {
                continue;
            }
            // Linux reports sizes such as 32768K; number() drops the K, so a shift by 10 turns
            // kilobytes into megabytes (32).
            long size = number(dir.resolve("cache/index3/size"));
            long freq = number(dir.resolve("cpufreq/cpuinfo_max_freq"));
            if (size > 0) {
                l3.merge(size, 1L << cpu, (a, b) -> a | b);
            }
            if (freq > 0) {
                clock.merge(freq, 1L << cpu, (a, b) -> a | b);
            }
        }
        // The L3 split wins over clock speed when both are present.
        if (l3.size() > 1) {
            best = l3.lastEntry().getValue();
            why = "L3 " + (l3.lastKey() >> 10) + " MB";
        } else if (clock.size() > 1) {
            // otherwise drop the cores with the lowest max clock
            best = all & ~clock.firstEntry().getValue();
            why = "big cores";
        }
    }

    /**
     * Missing, unreadable or non-numeric files yield 0, which callers treat as no data.
     */
    private static long number(Path file) {
        try {
            String s = Files.readString(file).trim().toUpperCase();
            return s.endsWith("K") ? Long.parseLong(s.substring(0, s.length() - 1)) : Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static void powerThrottling(boolean allowed) {
        Memory state = new Memory(12);
        // version, control mask, state mask
        state.setInt(0, 1);
        // With the state mask at 0, naming the control bit opts the process out of throttling,
        // while a zero control mask leaves it to the system default.
        state.setInt(4, allowed ? 0 : 1);
        state.setInt(8, 0);
        kernel.SetProcessInformation(kernel.GetCurrentProcess(), POWER_THROTTLING, state, 12);
    }

    /**
     * Renders runs of set bits as ranges, e.g. bits 0, 5, 6 and 7 give "0,5-7". The j < 63 guard
     * stops the scan at the top bit.
     */
    private static String mask(long mask) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            if ((mask >> i & 1) == 0) {
                continue;
            }
            int j = i;
            while (j < 63 && (mask >> (j + 1) & 1) != 0) {
                j++;
            }
            s.append(s.isEmpty() ? "" : ",").append(i == j ? String.valueOf(i) : i + "-" + j);
            i = j;
        }
        return s.toString();
    }

    /**
     * JNA binding; method names must match the exported kernel32 functions, with Pointer standing
     * in for handles.
     */
    interface Kernel32 extends Library {

        Pointer GetCurrentThread();

        Pointer GetCurrentProcess();

        long SetThreadAffinityMask(Pointer thread, long affinity);

        int GetCurrentProcessorNumber();

        boolean GetProcessAffinityMask(Pointer process, LongByReference process_affinity, LongByReference system_affinity);

        boolean GetLogicalProcessorInformationEx(int relationship, Pointer info, IntByReference length);

        boolean GetSystemCpuSetInformation(Pointer info, int length, IntByReference returned, Pointer process, int flags);

        boolean SetProcessInformation(Pointer process, int info_class, Pointer info, int size);
    }

    /**
     * JNA binding to the C library's scheduler calls; a pid of 0 means the calling thread.
     */
    interface Libc extends Library {

        int sched_setaffinity(int pid, long cpusetsize, long[] mask);

        int sched_getaffinity(int pid, long cpusetsize, long[] mask);

        int sched_getcpu();
    }
}
