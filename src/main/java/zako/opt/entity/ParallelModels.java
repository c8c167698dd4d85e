package zako.opt.entity;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.experimental.UtilityClass;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;

import org.lwjgl.system.MemoryUtil;

import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.gl.ReserveBuffer;

/**
 * Models of the entity pass written by worker threads. A model's parts are posed on the render
 * thread, where space for its vertices is reserved in the target buffer; a worker writes them, and
 * they are copied into that space before the buffer is built.
 */
@UtilityClass
public class ParallelModels {
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(Math.max(1, ZakoOptConfig.CORES - 1), task -> {
        var thread = new Thread(task, "ZakoOpt models");
        thread.setDaemon(true);
        return thread;
    });

    /** Models written or being written, not yet in their buffers. */
    private static final List<Job> PENDING = new ArrayList<>();
    private static boolean open;

    private record Part(PoseStack.Pose pose, List<ModelPart.Cube> cubes) {
    }

    private record Job(ReserveBuffer buffer, long offset, int bytes, CompletableFuture<Long> vertices) {
    }

    /** Opens the pass while the feature is on. */
    public void begin() {
        open = Features.PARALLEL_MODELS.on && RenderSystem.isOnRenderThread();
    }

    /** Closes the pass; every model taken is in its buffer when this returns. */
    public void end() {
        open = false;
        synchronized (PENDING) {
            PENDING.forEach(ParallelModels::copy);
            PENDING.clear();
        }
    }

    /**
     * Takes a model's render, or declines when the feature is off, outside a pass, off the render
     * thread, or for a buffer that takes no raw entity vertices.
     */
    public boolean add(Model model, PoseStack poseStack, VertexConsumer consumer, int light, int overlay, int color) {
        if (!open || !Features.PARALLEL_MODELS.on || !RenderSystem.isOnRenderThread()
                || !(consumer instanceof ReserveBuffer buffer) || !buffer.zakoopt$accepts(EntityFormat.FORMAT)) return false;
        // The model is posed again for the next entity, so its parts' poses are taken now.
        List<Part> parts = new ArrayList<>();
        model.root().visit(poseStack, (pose, path, index, cube) -> {
            if (drawn(model.root(), path)) parts.add(new Part(pose.copy(), List.of(cube)));
        });
        int count = parts.stream().mapToInt(part -> FastCubes.count(part.cubes)).sum();
        if (count == 0) return true;
        int bytes = count * EntityFormat.FORMAT.getVertexSize();
        long offset = buffer.zakoopt$reserve(count);
        var vertices = CompletableFuture.supplyAsync(() -> {
            long memory = MemoryUtil.nmemAlloc(bytes), at = memory;
            for (Part part : parts) at = FastCubes.write(at, part.cubes, part.pose, light, overlay, color);
            return memory;
        }, WORKERS);
        synchronized (PENDING) {
            PENDING.add(new Job(buffer, offset, bytes, vertices));
        }
        return true;
    }

    /**
     * Whether the game's render draws the cubes of the part at the path below the root: it and every
     * part above it are visible, and it does not skip its draw.
     */
    private boolean drawn(ModelPart part, String path) {
        for (String name : path.split("/")) {
            if (!part.visible) return false;
            if (!name.isEmpty()) part = part.getChild(name);
        }
        return part.visible && !part.skipDraw;
    }

    /** Copies the models written for this buffer into it, before it is built; nothing to do for other buffers. */
    public void sync(ReserveBuffer buffer) {
        synchronized (PENDING) {
            PENDING.removeIf(job -> job.buffer == buffer && copy(job));
        }
    }

    private boolean copy(Job job) {
        long memory = job.vertices.join();
        MemoryUtil.memCopy(memory, job.buffer.zakoopt$address(job.offset), job.bytes);
        MemoryUtil.nmemFree(memory);
        return true;
    }
}
