// Stand-in for the game's ARGB colour helpers.
package net.minecraft.util;

public final class ARGB {
    /** The byte order vertex memory holds colours in. */
    public static int toABGR(int argb) {
        return argb & 0xFF00FF00 | (argb & 0xFF0000) >> 16 | (argb & 0xFF) << 16;
    }

    public static int colorFromFloat(float a, float r, float g, float b) {
        return Math.round(a * 255) << 24 | Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255);
    }
}
