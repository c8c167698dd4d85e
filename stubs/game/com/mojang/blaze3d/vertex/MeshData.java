// Stand-in for the game's MeshData: built vertices and how many there are.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public record MeshData(ByteBuffer vertexBuffer, DrawState drawState) implements AutoCloseable {
    public record DrawState(int vertexCount) {
        /** Quads are drawn as two triangles: six indices for four vertices. */
        public int indexCount() {
            return vertexCount / 4 * 6;
        }
    }

    @Override
    public void close() {
    }
}
