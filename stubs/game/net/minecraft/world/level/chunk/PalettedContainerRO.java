// Stand-in for the game's PalettedContainerRO: the values a section holds.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

public interface PalettedContainerRO<T> {
    boolean maybeHas(Predicate<T> predicate);
}
