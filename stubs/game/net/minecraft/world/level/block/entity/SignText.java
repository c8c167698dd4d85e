// Stand-in for the game's SignText: one side's lines.
package net.minecraft.world.level.block.entity;

public class SignText {
}
