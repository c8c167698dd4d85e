// Stand-in for Sodium's ChunkRenderMatrices: the matrices a terrain pass draws with.
package net.caffeinemc.mods.sodium.client.render.chunk;

import org.joml.Matrix4fc;

public record ChunkRenderMatrices(Matrix4fc projection, Matrix4fc modelView) {
}
