// Stand-in for the game's light packing: block light low, sky light high.
package net.minecraft.util;

public final class LightCoordsUtil {
    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
