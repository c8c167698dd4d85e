// Stand-in for the game's RenderPass: it records the target it draws into, the textures bound to it
// and the draws made in it; its label is not kept.
package com.mojang.renderpearl.api.commands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.textures.GpuTextureView;

public class RenderPass implements AutoCloseable {
    public record Draw(GpuBuffer vertices, int indexCount, int baseVertex) {
    }

    public final List<Draw> draws = new ArrayList<>();
    public final Map<String, Object> textures = new HashMap<>();
    public final GpuTextureView colorTarget;
    private GpuBufferSlice vertices;

    public RenderPass() {
        this(null, null);
    }

    public RenderPass(String label, GpuTextureView colorTarget) {
        this.colorTarget = colorTarget;
    }

    public void setPipeline(Object pipeline) {
    }

    public void setUniform(String name, GpuBufferSlice value) {
    }

    /**
     * Only the texture view is kept, by name, and the sampler is dropped.
     */
    public void setUniform(String name, Object textureView, Object sampler) {
        textures.put(name, textureView);
    }

    public void setIndexBuffer(GpuBuffer indices, Object type) {
    }

    public void setVertexBuffer(int slot, GpuBufferSlice vertices) {
        this.vertices = vertices;
    }

    /**
     * Nothing is drawn: the call is recorded with the bound vertex buffer, dropping the first
     * index and instance counts.
     */
    public void drawIndexed(int indexCount, int instances, int firstIndex, int baseVertex, int firstInstance) {
        draws.add(new Draw(vertices.buffer(), indexCount, baseVertex));
    }

    public void draw(int vertexCount, int instances, int firstVertex, int firstInstance) {
        draws.add(new Draw(null, vertexCount, firstVertex));
    }

    @Override
    public void close() {
    }
}
