// Stand-in for Sodium's serializer registry: one serializer a pair of vertex formats, built on first
// request and found by the pair's key afterwards.
package net.caffeinemc.mods.sodium.client.render.vertex.serializers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.renderpearl.api.vertex.VertexFormat;
import com.mojang.renderpearl.api.vertex.VertexFormatElement;

import net.caffeinemc.mods.sodium.api.vertex.serializer.VertexSerializer;

import org.lwjgl.system.MemoryUtil;

public class VertexSerializerRegistryImpl {
    private final List<VertexFormat> formats = new CopyOnWriteArrayList<>();
    private final Map<Long, VertexSerializer> built = new ConcurrentHashMap<>();

    public VertexSerializer get(VertexFormat src, VertexFormat dst) {
        long key = (long) id(src) << 32 | id(dst);
        VertexSerializer serializer = find(key);
        return serializer != null ? serializer : built.computeIfAbsent(key, k -> create(src, dst));
    }

    private synchronized int id(VertexFormat format) {
        if (!formats.contains(format)) formats.add(format);
        return formats.indexOf(format);
    }

    private VertexSerializer find(long key) {
        return built.get(key);
    }

    /** Copies each element that both formats have; the others stay as they were. */
    private static VertexSerializer create(VertexFormat src, VertexFormat dst) {
        return (from, to, count) -> {
            for (int v = 0; v < count; v++)
                for (VertexFormatElement e : dst.elements())
                    if (src.contains(e)) MemoryUtil.memCopy(from + (long) v * src.getVertexSize() + src.getOffset(e),
                            to + (long) v * dst.getVertexSize() + dst.getOffset(e), e.bytes());
        };
    }
}
