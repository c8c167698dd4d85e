// Stand-in for Fabric Loader's API: the installed mods, the config folder and the development flag.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;

public final class FabricLoader {
    private static FabricLoader instance;
    private final Map<String, ModContainer> mods;
    private final Path configDir;

    public FabricLoader(Map<String, ModContainer> mods, Path configDir) {
        this.mods = mods;
        this.configDir = configDir;
        instance = this;
    }

    /**
     * Null until the constructor has run, while Fabric's own instance exists from launch.
     */
    public static FabricLoader getInstance() {
        return instance;
    }

    public boolean isModLoaded(String id) {
        return mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Collection<ModContainer> getAllMods() {
        return mods.values();
    }

    public Path getConfigDir() {
        return configDir;
    }

    /** Fabric's own switch: -Dfabric.development=true. */
    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }
}
