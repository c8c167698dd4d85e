// Stand-in for Sodium's terrain passes.
package net.caffeinemc.mods.sodium.client.render.chunk.terrain;

public final class DefaultTerrainRenderPasses {
    public static final TerrainRenderPass SOLID = new TerrainRenderPass("solid"), CUTOUT = new TerrainRenderPass("cutout"),
            TRANSLUCENT = new TerrainRenderPass("translucent");
}
