// Stand-in for Sodium's TerrainRenderPass.
package net.caffeinemc.mods.sodium.client.render.chunk.terrain;

public record TerrainRenderPass(String name) {
}
