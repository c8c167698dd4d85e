// Stand-in for the game's Heightmap: the kind of surface a chunk's height is asked for.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE
    }
}
