// Stand-in for Sodium's LocalSectionIndex: a section's place in its 8 x 4 x 8 region, packed as
// x | z << 3 | y << 6.
package net.caffeinemc.mods.sodium.client.render.chunk;

public final class LocalSectionIndex {
    public static int unpackX(int index) {
        return index & 7;
    }

    public static int unpackY(int index) {
        return index >> 6 & 3;
    }

    public static int unpackZ(int index) {
        return index >> 3 & 7;
    }
}
