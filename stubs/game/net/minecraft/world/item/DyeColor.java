// Stand-in for the game's DyeColor: the text colours of signs.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE(0xF0F0F0), BLACK(0x000000), RED(0xB02E26);

    private final int textColor;

    DyeColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
