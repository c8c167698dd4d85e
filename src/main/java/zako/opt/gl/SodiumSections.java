package zako.opt.gl;

import lombok.experimental.UtilityClass;

import net.caffeinemc.mods.sodium.client.render.chunk.data.SectionRenderDataUnsafe;

/**
 * Reads Sodium section data.
 */
@UtilityClass
public class SodiumSections {
    /** @return the vertex count of a section's batch for the {@code facing} direction. */
    public static long count(long vertexData, int facing) {
        // vertexData and facing go to Sodium unchanged, with no range check here.
        return SectionRenderDataUnsafe.getVertexCount(vertexData, facing);
    }
}
