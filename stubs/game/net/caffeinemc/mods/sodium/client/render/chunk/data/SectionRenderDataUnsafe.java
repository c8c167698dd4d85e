// Stand-in for Sodium's SectionRenderDataUnsafe: reads a section's data block.
package net.caffeinemc.mods.sodium.client.render.chunk.data;

import org.lwjgl.system.MemoryUtil;

public final class SectionRenderDataUnsafe {
    public static int getVertexCount(long data, int facing) {
        return MemoryUtil.memGetInt(data + facing * 4L);
    }
}
