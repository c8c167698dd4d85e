package zako.opt;

import java.nio.file.Path;

import zako.opt.platform.FabricPlatform;
import zako.opt.platform.Loader;

/**
 * Per-loader operations the core calls by name, each delegating to the one {@link Loader}. Which
 * backend serves them is decided at class init: {@code FabricLoader.class} on this classpath means
 * Fabric, else the NeoForge backend is loaded by name so Fabric never resolves a NeoForge class;
 * if that fails too, class init fails with a clear message.
 */
public final class Platform {
    /**
     * Decided once, at class init. A resource probe tests for Fabric without loading the
     * FabricLoader class itself.
     */
    private static final Loader LOADER =
        Platform.class.getClassLoader().getResource("net/fabricmc/loader/api/FabricLoader.class") != null
            ? new FabricPlatform() : neoForge();

    private static Loader neoForge() {
        try {
            // Loaded by name, so this class has no compile-time link to the NeoForge backend.
            return (Loader) Class.forName("zako.opt.platform.NeoPlatform").getDeclaredConstructor().newInstance();
        } catch (final ReflectiveOperationException e) {
            // Thrown from the static initializer, so class init fails and every later use of
            // Platform fails as well.
            throw new IllegalStateException("ZakoOpt: no supported mod loader (Fabric) found", e);
        }
    }

    public static Loader loader() {
        return LOADER;
    }

    public static boolean isModLoaded(final String id) {
        return LOADER.isModLoaded(id);
    }

    public static Path configDir() {
        return LOADER.configDir();
    }

    public static boolean isDevelopment() {
        return LOADER.isDevelopment();
    }

    private Platform() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
