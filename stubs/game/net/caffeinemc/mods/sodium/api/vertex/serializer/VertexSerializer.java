// Stand-in for Sodium's vertex serializer: copies vertices from one format's layout into another's.
package net.caffeinemc.mods.sodium.api.vertex.serializer;

public interface VertexSerializer {
    void serialize(long src, long dst, int vertexCount);
}
