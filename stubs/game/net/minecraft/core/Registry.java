// Stand-in for the game's Registry: the ids it holds.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.Identifier;

public interface Registry<T> {
    Set<Identifier> keySet();
}
