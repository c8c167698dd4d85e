package zako.opt;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Who owns what: a class's mod, and the mod behind a stack frame. */
public final class Mods {
    // game, loader and library ids that are never reported as an owner
    private static final Set<String> OURS = Set.of("minecraft", "java", "fabricloader", "fabric-api", "mixinextras", "zakoopt");

    // a merged mixin handler's method name carries the owning mod id as its third $-separated part
    private static final Pattern HANDLER = Pattern.compile("^[a-zA-Z]+\\$[a-z0-9]+\\$([a-z][a-z0-9_-]*)\\$");

    /**
     * Null until the first lookup fills it through paths().
     */
    private static Map<Path, String> byPath;

    /** The name of the mod a class was loaded from, null unknown or our own. */
    public static String owner(final Class<?> type) {
        final var source = type.getProtectionDomain().getCodeSource();
        if (source == null || source.getLocation() == null) {
            return null;
        }
        try {
            // The location is made absolute and normalized before lookup. A bad URI or a path with
            // no entry gives null, not an exception.
            return name(paths().get(normalize(Path.of(source.getLocation().toURI()))));
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * The mod behind a stack frame: the class's origin, or else the mod id a mixin handler's method
     * name carries.
     */
    public static String owner(final StackWalker.StackFrame frame) {
        final String name = owner(frame.getDeclaringClass());
        if (name != null) {
            return name;
        }
        final Matcher m = HANDLER.matcher(frame.getMethodName());
        // Tried only when the class origin gave nothing. A method named
        // "handler$a1$examplemod$onTick" yields "examplemod".
        return m.find() ? name(m.group(1)) : null;
    }

    private static String name(final String mod) {
        if (mod == null) {
            return null;
        }
        // a nested mod is reported under its root mod
        final String id = Platform.loader().root(mod);
        // If the root id is one of ours or starts with "fabric-", the result is null; otherwise it
        // is the loader's display name for that root.
        return OURS.contains(id) || id.startsWith("fabric-") ? null : Platform.loader().name(id);
    }

    private static Map<Path, String> paths() {
        // built once, on first use
        if (byPath == null) {
            byPath = Platform.loader().paths();
        }
        return byPath;
    }

    private static Path normalize(final Path path) {
        return path.toAbsolutePath().normalize();
    }

    private Mods() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
