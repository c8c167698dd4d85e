// Stand-in for the game's RenderSystem: the render thread, and a device whose buffers hold no GPU memory.
package com.mojang.blaze3d.systems;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static final Thread RENDER_THREAD = Thread.currentThread();
    private static final Device DEVICE = new Device();

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == RENDER_THREAD;
    }

    public static Device getDevice() {
        return DEVICE;
    }

    public static Device getDynamicUniforms() {
        return DEVICE;
    }

    public static Matrix4f getModelViewMatrixCopy() {
        return new Matrix4f();
    }

    public static Device getSequentialBuffer(VertexFormat.Mode mode) {
        return DEVICE;
    }

    public static RenderPipeline getCompiledPipeline(RenderPipeline pipeline) {
        return pipeline;
    }

    public static void bindDefaultUniforms(RenderPass pass) {
    }

    /** The device, its uniform storage and its index buffers in one. */
    public static final class Device {
        public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
            return new GpuBuffer(label.get(), data);
        }

        public GpuBufferSlice writeTransform(Matrix4f transform) {
            return new GpuBuffer("transform", null).slice();
        }

        public GpuBuffer getBuffer(int indices) {
            return new GpuBuffer("indices", null);
        }

        public Object type() {
            return "INT";
        }

    }
}
