// Stand-in for Sodium's ChunkBuildBuffers: one model builder per material.
package net.caffeinemc.mods.sodium.client.render.chunk.compile;

import java.util.HashMap;
import java.util.Map;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.buffers.ChunkModelBuilder;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.material.Material;

public class ChunkBuildBuffers {
    public final Map<Material, ChunkModelBuilder> builders = new HashMap<>();

    /**
     * Sodium keys builders by pass, this stub by material.
     */
    public ChunkModelBuilder get(Material material) {
        return builders.computeIfAbsent(material, m -> new ChunkModelBuilder());
    }
}
