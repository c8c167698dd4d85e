// Stand-in for the game's PlayerModelPart.
package net.minecraft.world.entity.player;

public enum PlayerModelPart { CAPE, JACKET, HAT }
