// Stand-in for the game's DefaultVertexFormat: the entity format.
package com.mojang.blaze3d.vertex;

import java.util.List;

import com.mojang.renderpearl.api.vertex.VertexFormat;
import com.mojang.renderpearl.api.vertex.VertexFormatElement;

public final class DefaultVertexFormat {
    public static final VertexFormat ENTITY = new VertexFormat(List.of(VertexFormatElement.POSITION, VertexFormatElement.COLOR,
            VertexFormatElement.UV0, VertexFormatElement.UV1, VertexFormatElement.UV2, VertexFormatElement.NORMAL));
}
