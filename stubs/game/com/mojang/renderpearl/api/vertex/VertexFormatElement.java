// Stand-in for the game's VertexFormatElement: one attribute of a vertex and its size in bytes.
package com.mojang.renderpearl.api.vertex;

public record VertexFormatElement(String name, int bytes) {
    public static final VertexFormatElement POSITION = new VertexFormatElement("Position", 12),
            COLOR = new VertexFormatElement("Color", 4), UV0 = new VertexFormatElement("UV0", 8), UV1 = new VertexFormatElement("UV1", 4),
            UV2 = new VertexFormatElement("UV2", 4), NORMAL = new VertexFormatElement("Normal", 4);
}
