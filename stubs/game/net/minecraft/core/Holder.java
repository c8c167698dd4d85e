// Stand-in for the game's Holder: a registered value.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    /** A holder in a registry; its components are bound once the registries are loaded. */
    record Reference<T>(T value) implements Holder<T> {
        public boolean areComponentsBound() {
            return true;
        }
    }
}
