// Stand-in for the game's RenderSystem: the render thread, the current globals, and a device whose
// buffers hold no GPU memory and whose render passes are kept, not drawn. A pipeline compiles when
// its fragment shader is found among the resources.
package com.mojang.blaze3d.systems;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

import com.mojang.renderpearl.api.buffers.GpuBuffer;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.GpuFence;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static final Thread RENDER_THREAD = Thread.currentThread();
    private static final Device DEVICE = new Device();
    private static GpuBuffer globalSettings;

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == RENDER_THREAD;
    }

    public static Device getDevice() {
        return DEVICE;
    }

    public static Device getDynamicUniforms() {
        return DEVICE;
    }

    /**
     * Always a new identity matrix, while the game copies its current model-view matrix.
     */
    public static Matrix4f getModelViewMatrixCopy() {
        return new Matrix4f();
    }

    public static Device getSequentialBuffer(VertexFormat.Mode mode) {
        return DEVICE;
    }

    /**
     * Compiles nothing: the pipeline comes back as given if its fragment shader file exists,
     * otherwise null.
     */
    public static RenderPipeline getCompiledPipeline(RenderPipeline pipeline) {
        var shader = pipeline.fragmentShader();
        return shader == null || RenderSystem.class.getClassLoader().getResource(
                "assets/" + shader.getNamespace() + "/shaders/" + shader.getPath() + ".fsh") != null ? pipeline : null;
    }

    public static GpuBuffer getGlobalSettingsUniform() {
        return globalSettings;
    }

    public static void setGlobalSettingsUniform(GpuBuffer buffer) {
        globalSettings = buffer;
    }

    public static Device getSamplerCache() {
        return DEVICE;
    }

    /**
     * Binds nothing, where the game binds its shared uniforms to the pass.
     */
    public static void bindDefaultUniforms(RenderPass pass) {
    }

    /** The device, its command encoder, sampler cache, uniform storage and index buffers in one. */
    public static final class Device {
        public final List<RenderPass> passes = new ArrayList<>();

        public Device createCommandEncoder() {
            return this;
        }

        public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<?> clearColor, GpuTextureView depth,
                OptionalDouble clearDepth) {
            var pass = new RenderPass(label.get(), color);
            passes.add(pass);
            return pass;
        }

        /** Clears to transparent: the colour texture's records go. */
        public void clearColorAndDepthTextures(GpuTexture color, int clearColor, GpuTexture depth, double clearDepth) {
            // Depth and the clear values are ignored here.
            color.drawn.clear();
        }

        public GpuFence createFence() {
            return new GpuFence();
        }

        public Object getClampToEdge(FilterMode filter) {
            return "clamp to edge, " + filter;
        }

        public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
            return new GpuBuffer(label.get(), data);
        }

        public GpuBufferSlice writeTransform(Matrix4f transform) {
            // The matrix is dropped, and the slice is of an empty buffer.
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
