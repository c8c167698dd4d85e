// Stand-in for Sodium's config API: collects the pages mods register, for Sodium's video settings.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;

public class ConfigBuilder {
    public final List<ModOptionsBuilder> mods = new ArrayList<>();

    public ExternalButtonOptionBuilder createExternalButtonOption(Identifier id) {
        return new ExternalButtonOptionBuilder();
    }

    public ModOptionsBuilder registerOwnModOptions() {
        var mod = new ModOptionsBuilder();
        mods.add(mod);
        return mod;
    }

    public OptionPageBuilder createOptionPage() {
        return new OptionPageBuilder();
    }

    public OptionGroupBuilder createOptionGroup() {
        return new OptionGroupBuilder();
    }

    /** Presses the first button of a mod's pages, as a player would in Sodium's video settings. */
    public void press(Screen parent) {
        mods.getFirst().pages.getFirst().groups.getFirst().options.getFirst().screen.accept(parent);
    }
}
