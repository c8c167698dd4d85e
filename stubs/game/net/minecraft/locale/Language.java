// Stand-in for the game's Language: the mod's en_us.json from the class path, plus the few game keys the mod uses.
package net.minecraft.locale;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

public class Language {
    private static Language instance;
    private final Map<String, String> texts = new HashMap<>(Map.of("gui.done", "Done", "gui.cancel", "Cancel"));

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            // Without this file on the class path, only the two game keys resolve and every other
            // key reads back as itself.
            var in = Language.class.getClassLoader().getResourceAsStream("assets/zakoopt/lang/en_us.json");
            if (in != null) {
                try (var reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(e -> instance.texts.put(e.getKey(), e.getValue().getAsString()));
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        }
        return instance;
    }

    public boolean has(String key) {
        return texts.containsKey(key);
    }

    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }
}
