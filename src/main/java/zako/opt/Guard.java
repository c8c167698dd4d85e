package zako.opt;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import zako.opt.feature.Feature;
import zako.opt.feature.Features;

/** Handles failures inside mixins: logs them, turns off the features involved, and tells the player in chat. */
public final class Guard {
    private static final Logger log = LoggerFactory.getLogger("zakoopt");

    /**
     * Read once, at class init, so setting the property later has no effect.
     */
    private static final boolean CRASH = Platform.isDevelopment() || Boolean.getBoolean("zakoopt.guard.crash");

    // each mixin method is logged once, then quiet
    private static final Set<String> FAILED = ConcurrentHashMap.newKeySet();

    /** Features turned off that the chat line has not named yet. */
    private static final List<Feature> UNTOLD = new CopyOnWriteArrayList<>();
    private static volatile boolean untold;

    /**
     * Reached from fallback code inside a mixin: logs the failure and turns off every feature that
     * lists that {@code mixin} class. {@code CRASH} on a dev client (and on
     * {@code -Dzakoopt.guard.crash=true}) rethrows instead of swallowing.
     */
    public static void fail(final Throwable t, final String mixin, final String method) {
        // This check comes before the once-only key, so in crash mode every failure propagates,
        // not just the first per method.
        if (CRASH) {
            if (t instanceof final RuntimeException r) {
                throw r;
            }
            throw (Error) t;
        }
        // The key is the mixin plus '#' plus the method. Only the first failure of a pair is
        // logged and turns features off; repeats return here.
        if (!FAILED.add(mixin + '#' + method)) {
            return;
        }
        // Keeps the part after ".mixin.", so "zako.opt.mixin.render.Foo" becomes "render.Foo".
        // That is the form matched against each feature's mixins() entries.
        final String name = mixin.substring(mixin.indexOf(".mixin.") + ".mixin.".length());
        final List<Feature> off = Features.all().stream().filter(f -> Arrays.asList(f.data().mixins()).contains(name)).toList();
        off.forEach(f -> f.broken = true);
        log.error("{}.{} failed; {}", name, method, off.isEmpty() ? "the call goes on without it" : "turned off until restart: " + off.stream().map(Feature::key).toList(), t);
        // A feature hit again before tell() runs is named only once.
        off.stream().filter(f -> !UNTOLD.contains(f)).forEach(UNTOLD::add);
        // Set after the list is filled, so a tell() that sees the flag also sees the new entries.
        untold = true;
    }

    /** The deferred chat line, once chat is ready to show it. */
    public static void tell() {
        if (!untold || !Chat.ready()) {
            return;
        }
        // Cleared before copying. Only the copied features are removed, so any a concurrent fail()
        // adds meanwhile stay, and that call sets the flag again.
        untold = false;
        final var off = List.copyOf(UNTOLD);
        UNTOLD.removeAll(off);
        final MutableComponent names = Component.empty();
        for (int i = 0; i < off.size(); i++) {
            if (i > 0) {
                names.append(", ");
            }
            names.append(Component.translatable("zakoopt.option." + off.get(i).key()));
        }
        // A failure that matched no feature still gets a generic chat line.
        Chat.show(off.isEmpty() ? Component.translatable("zakoopt.guard.chat.other") : Component.translatable("zakoopt.guard.chat", names));
    }

    /** The broken features as text lines, empty when none broke. */
    public static List<String> lines() {
        final var off = Features.all().stream().filter(f -> f.broken).map(Feature::key).toList();
        return off.isEmpty() ? List.of() : List.of("ZakoOpt errors, off until restart: " + String.join(", ", off));
    }

    private Guard() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
