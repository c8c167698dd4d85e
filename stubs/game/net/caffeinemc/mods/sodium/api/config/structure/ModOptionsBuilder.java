// Stand-in for Sodium's config API: one mod's pages.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class ModOptionsBuilder {
    final List<OptionPageBuilder> pages = new ArrayList<>();

    /**
     * Sodium keeps the icon; this stub drops it.
     */
    public ModOptionsBuilder setNonTintedIcon(Identifier icon) {
        return this;
    }

    public ModOptionsBuilder setIcon(Identifier icon) {
        return this;
    }

    public ModOptionsBuilder addPage(OptionPageBuilder page) {
        pages.add(page);
        return this;
    }
}
