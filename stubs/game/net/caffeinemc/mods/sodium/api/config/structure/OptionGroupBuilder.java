// Stand-in for Sodium's config API: a group of options.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

public class OptionGroupBuilder {
    final List<ExternalButtonOptionBuilder> options = new ArrayList<>();

    public OptionGroupBuilder addOption(ExternalButtonOptionBuilder option) {
        options.add(option);
        return this;
    }
}
