// Stand-in for the game's KeyMapping: a key (SDL scancode) and the presses not yet consumed.
package net.minecraft.client;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private final String name;
    private final int key;
    private int clicks;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
    }

    public int key() {
        return key;
    }

    public void click() {
        clicks++;
    }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    /** The bound key's name: SDL scancodes 58 to 69 are F1 to F12. */
    public Component getTranslatedKeyMessage() {
        return Component.literal(key >= 58 && key <= 69 ? "F" + (key - 57) : "Key " + key);
    }

    public record Category(Identifier id) {
        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
