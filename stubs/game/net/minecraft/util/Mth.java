// Stand-in for the game's Mth: the one helper the mod calls.
package net.minecraft.util;

public final class Mth {
    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static double lerp(double delta, double from, double to) {
        return from + delta * (to - from);
    }

    public static double clamp(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
