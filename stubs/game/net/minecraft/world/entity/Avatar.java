// Stand-in for the game's Avatar: a player-like entity.
package net.minecraft.world.entity;

public class Avatar {
}
