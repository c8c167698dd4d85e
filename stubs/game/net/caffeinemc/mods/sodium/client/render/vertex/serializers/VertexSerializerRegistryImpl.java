// Stand-in for Sodium's serializer registry: one serializer a pair of vertex formats, built on first
// request and found by the pair's key afterwards.
package net.caffeinemc.mods.sodium.client.render.vertex.serializers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.renderpearl.api.vertex.VertexFormat;

import net.caffeinemc.mods.sodium.api.vertex.serializer.VertexSerializer;

public class VertexSerializerRegistryImpl {
    private final Map<Long, VertexSerializer> built = new ConcurrentHashMap<>();

    public VertexSerializer get(VertexFormat src, VertexFormat dst) {
        long key = (long) src.hashCode() << 32 | (dst.hashCode() & 0xFFFFFFFFL);
        VertexSerializer serializer = find(key);
        return serializer != null ? serializer : built.computeIfAbsent(key, k -> new VertexSerializer() {});
    }

    private VertexSerializer find(long key) {
        return built.get(key);
    }
}
