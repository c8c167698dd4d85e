// Stand-in for the game's Difficulty.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL, EASY
}
