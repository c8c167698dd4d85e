// Stand-in for Sodium's ChunkBuildOutput: what meshing a section gives.
package net.caffeinemc.mods.sodium.client.render.chunk.compile;

import net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionInfo;

public record ChunkBuildOutput(BuiltSectionInfo info) {
}
