// Stand-in for the game's MeshData: built vertices and how many there are.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public record MeshData(ByteBuffer vertexBuffer, DrawState drawState) implements AutoCloseable {
    public record DrawState(int vertexCount) {
    }

    @Override
    public void close() {
    }
}
