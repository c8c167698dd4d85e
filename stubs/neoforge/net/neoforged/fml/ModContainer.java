// Stand-in for NeoForge's ModContainer: a mod's extension points.
package net.neoforged.fml;

import java.util.HashMap;
import java.util.Map;

public class ModContainer {
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public <T> void registerExtensionPoint(Class<T> type, T extension) {
        extensions.put(type, extension);
    }

    public <T> T extension(Class<T> type) {
        return type.cast(extensions.get(type));
    }
}
