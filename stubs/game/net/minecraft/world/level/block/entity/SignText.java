// Stand-in for the game's SignText: one side's four lines, colour and glow.
package net.minecraft.world.level.block.entity;

import net.minecraft.world.item.DyeColor;

public class SignText {
    public final String[] lines;
    public DyeColor color = DyeColor.BLACK;
    public boolean glowing;

    public SignText(String... lines) {
        this.lines = lines;
    }

    public boolean hasGlowingText() {
        return glowing;
    }

    public DyeColor getColor() {
        return color;
    }
}
