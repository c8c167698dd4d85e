// Stand-in for Sodium's config API: a button that opens another screen.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.function.Consumer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ExternalButtonOptionBuilder {
    Consumer<Screen> screen;

    /**
     * Sodium's builder keeps the name; this stub drops it.
     */
    public ExternalButtonOptionBuilder setName(Component name) {
        return this;
    }

    public ExternalButtonOptionBuilder setTooltip(Component tooltip) {
        return this;
    }

    public ExternalButtonOptionBuilder setScreenConsumer(Consumer<Screen> screen) {
        this.screen = screen;
        return this;
    }
}
