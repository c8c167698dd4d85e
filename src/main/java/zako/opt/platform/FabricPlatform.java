package zako.opt.platform;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModOrigin;

/** Fabric metadata adapter. */
public final class FabricPlatform implements Loader {
    private final FabricLoader loader = FabricLoader.getInstance();

    @Override public boolean isModLoaded(String id) { return loader.isModLoaded(id); }
    @Override public Path configDir() { return loader.getConfigDir(); }
    @Override public boolean isDevelopment() { return loader.isDevelopmentEnvironment(); }

    @Override
    public String version(String id) {
        // Returns null when no mod has this id.
        return loader.getModContainer(id).map(mod -> mod.getMetadata().getVersion().getFriendlyString()).orElse(null);
    }

    @Override
    public String name(String id) {
        return loader.getModContainer(id).map(mod -> mod.getMetadata().getName()).orElse(null);
    }

    /**
     * Walks up the chain of containing mods, so a nested jar reports its outermost mod's id.
     * Returns the given id itself when it is unknown.
     */
    @Override
    public String root(String id) {
        Optional<ModContainer> mod = loader.getModContainer(id);
        if (mod.isEmpty()) return id;
        ModContainer top = mod.get();
        for (Optional<ModContainer> parent = top.getContainingMod(); parent.isPresent(); parent = top.getContainingMod())
            top = parent.get();
        return top.getMetadata().getId();
    }

    /**
     * Keys are absolute, normalized paths, so callers must normalize the same way. When mods share
     * a path, the last one listed wins.
     */
    @Override
    public Map<Path, String> paths() {
        Map<Path, String> paths = new HashMap<>();
        for (ModContainer mod : loader.getAllMods()) {
            // Only mods loaded straight from files are mapped. Nested mods are skipped.
            if (mod.getOrigin().getKind() != ModOrigin.Kind.PATH) continue;
            for (Path path : mod.getOrigin().getPaths())
                paths.put(path.toAbsolutePath().normalize(), mod.getMetadata().getId());
        }
        return paths;
    }
}
