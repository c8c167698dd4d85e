// Stand-in for the game's RenderType: a layer's vertex format and mode, and its pipeline.
package net.minecraft.client.renderer.rendertype;

import java.util.List;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;

public record RenderType(String name, VertexFormat format, VertexFormat.Mode mode) {
    public static final RenderType SOLID = new RenderType("solid", VertexFormat.BLOCK, VertexFormat.Mode.QUADS),
            TEXT = new RenderType("text", VertexFormat.BLOCK, VertexFormat.Mode.QUADS),
            TEXT_POLYGON_OFFSET = new RenderType("text_polygon_offset", VertexFormat.BLOCK, VertexFormat.Mode.QUADS);

    public VertexFormat.Mode primitiveTopology() {
        return mode;
    }

    public Prepared prepare() {
        return new Prepared(new RenderPipeline(name), List.of());
    }

    /** The pipeline and textures a draw binds. */
    public record Prepared(RenderPipeline pipeline, List<Texture> textures) {
    }

    public record Texture(String name, Object textureView, Object sampler) {
    }
}
