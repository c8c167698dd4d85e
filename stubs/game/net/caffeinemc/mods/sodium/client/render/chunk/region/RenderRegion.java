// Stand-in for Sodium's RenderRegion: a block of 8 x 4 x 8 sections, its origin in section
// coordinates and its geometry storage for each pass.
package net.caffeinemc.mods.sodium.client.render.chunk.region;

import java.util.Map;

import net.caffeinemc.mods.sodium.client.render.chunk.data.SectionRenderDataStorage;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;

public record RenderRegion(int getChunkX, int getChunkY, int getChunkZ, Map<TerrainRenderPass, SectionRenderDataStorage> storages) {
    public SectionRenderDataStorage getStorage(TerrainRenderPass pass) {
        return storages.get(pass);
    }
}
