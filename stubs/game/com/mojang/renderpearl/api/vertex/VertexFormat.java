// Stand-in for the game's VertexFormat: attributes packed one after the other.
package com.mojang.renderpearl.api.vertex;

import java.util.List;

public record VertexFormat(List<VertexFormatElement> elements) {
    public static final VertexFormat BLOCK = new VertexFormat(List.of(VertexFormatElement.POSITION, VertexFormatElement.COLOR,
            VertexFormatElement.UV0, VertexFormatElement.UV2, VertexFormatElement.NORMAL));

    public int getVertexSize() {
        return elements.stream().mapToInt(VertexFormatElement::bytes).sum();
    }

    public boolean contains(VertexFormatElement element) {
        return elements.contains(element);
    }

    public int getOffset(VertexFormatElement element) {
        int offset = 0;
        for (var e : elements) {
            if (e.equals(element)) return offset;
            offset += e.bytes();
        }
        return -1;
    }

    public enum Mode { QUADS }
}
