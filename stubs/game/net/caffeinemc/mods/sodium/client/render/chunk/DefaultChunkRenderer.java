// Stand-in for Sodium's DefaultChunkRenderer, which draws the terrain passes: only the class the
// mod's mixins target; this game draws no terrain.
package net.caffeinemc.mods.sodium.client.render.chunk;

public class DefaultChunkRenderer {
}
