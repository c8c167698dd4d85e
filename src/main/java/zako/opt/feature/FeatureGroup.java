/*
 * Lists the feature groups; each keeps a lowercase key from which translatable title and
 * description components are built.
 */
package zako.opt.feature;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.minecraft.network.chat.Component;

@Getter
@RequiredArgsConstructor
public enum FeatureGroup {
    RENDER("render"),
    ITEMS("items"),
    SPAWNERS("spawners"),
    BLOCKS("blocks"),
    PARTICLES("particles"),
    INTERFACE("interface"),
    MEMORY("memory");

    private final String key;

    public Component title() {
        return Component.translatable("zakoopt.group." + key);
    }

    /**
     * Appends ".description" to the title key, so ITEMS gives "zakoopt.group.items.description".
     */
    public Component description() {
        return Component.translatable("zakoopt.group." + key + ".description");
    }
}
