package zako.opt.platform;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.moddiscovery.ModFileInfo;
import net.neoforged.fml.loading.moddiscovery.ModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

/** NeoForge metadata adapter. */
public final class NeoPlatform implements Loader {
    /**
     * Scans the whole loading list on every call and returns the first mod with a matching id.
     */
    private Optional<ModInfo> mod(String id) {
        return FMLLoader.getCurrent().getLoadingModList().getMods()
                .stream().filter(mod -> mod.getModId().equals(id)).findFirst();
    }

    @Override public boolean isModLoaded(String id) { return mod(id).isPresent(); }
    @Override public Path configDir() { return FMLPaths.CONFIGDIR.get(); }
    @Override public boolean isDevelopment() { return !FMLLoader.getCurrent().isProduction(); }
    @Override public String version(String id) { return mod(id).map(mod -> mod.getVersion().toString()).orElse(null); }
    @Override public String name(String id) { return mod(id).map(ModInfo::getDisplayName).orElse(null); }

    /**
     * Climbs discovery parents to the outermost file and returns that file's first mod id. Returns
     * the given id when the mod is unknown or the file declares no mods.
     */
    @Override
    public String root(String id) {
        Optional<ModInfo> mod = mod(id);
        if (mod.isEmpty()) return id;
        IModFile file = mod.get().getOwningFile().getFile();
        while (file.getDiscoveryAttributes().parent() != null) file = file.getDiscoveryAttributes().parent();
        return file.getModInfos().isEmpty() ? id : file.getModInfos().getFirst().getModId();
    }

    /**
     * Files that declare no mods are skipped. Each file is keyed by its absolute, normalized path
     * and mapped to its first mod's id.
     */
    @Override
    public Map<Path, String> paths() {
        Map<Path, String> paths = new HashMap<>();
        for (ModFileInfo file : FMLLoader.getCurrent().getLoadingModList().getModFiles()) {
            if (file.getMods().isEmpty()) continue;
            Path path = file.getFile().getFilePath().toAbsolutePath().normalize();
            paths.put(path, file.getMods().getFirst().getModId());
        }
        return paths;
    }
}
