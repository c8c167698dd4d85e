// Stand-in for the game's WorldDimensions.
package net.minecraft.world.level.levelgen;

public record WorldDimensions(String preset) {
}
