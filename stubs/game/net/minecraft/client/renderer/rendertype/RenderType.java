// Stand-in for the game's RenderType: a layer's vertex format and mode.
package net.minecraft.client.renderer.rendertype;

import com.mojang.renderpearl.api.vertex.VertexFormat;

public record RenderType(String name, VertexFormat format, VertexFormat.Mode mode) {
    public static final RenderType SOLID = new RenderType("solid", VertexFormat.BLOCK, VertexFormat.Mode.QUADS);
}
