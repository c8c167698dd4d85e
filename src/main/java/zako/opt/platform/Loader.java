package zako.opt.platform;

import java.nio.file.Path;
import java.util.Map;

/** Loader-portable mod metadata. */
public interface Loader {
    /**
     * In both adapters, version and name return null for unknown ids, and root returns the id
     * itself.
     */
    boolean isModLoaded(String id);
    Path configDir();
    boolean isDevelopment();
    String version(String id);
    String name(String id);
    String root(String id);
    Map<Path, String> paths();
}
