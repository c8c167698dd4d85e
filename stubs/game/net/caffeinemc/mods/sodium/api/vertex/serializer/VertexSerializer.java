// Stand-in for Sodium's vertex serializer: the mod only keeps it, so it has no members.
package net.caffeinemc.mods.sodium.api.vertex.serializer;

public interface VertexSerializer {
}
