package zako.opt.gl;

import net.caffeinemc.mods.sodium.api.vertex.serializer.VertexSerializer;

/**
 * The serializer last built and the key it was built for, so a repeat key can skip the build.
 */
public record LastSerializer(long key, VertexSerializer serializer) {}
