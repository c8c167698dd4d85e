// Stand-in for the game's RenderPass: it records the indexed draws made in it.
package com.mojang.renderpearl.api.commands;

import java.util.ArrayList;
import java.util.List;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;

public class RenderPass {
    public record Draw(GpuBuffer vertices, int indexCount, int baseVertex) {
    }

    public final List<Draw> draws = new ArrayList<>();
    private GpuBufferSlice vertices;

    public void setPipeline(Object pipeline) {
    }

    public void setUniform(String name, GpuBufferSlice value) {
    }

    public void setUniform(String name, Object textureView, Object sampler) {
    }

    public void setIndexBuffer(GpuBuffer indices, Object type) {
    }

    public void setVertexBuffer(int slot, GpuBufferSlice vertices) {
        this.vertices = vertices;
    }

    public void drawIndexed(int indexCount, int instances, int firstIndex, int baseVertex, int firstInstance) {
        draws.add(new Draw(vertices.buffer(), indexCount, baseVertex));
    }
}
