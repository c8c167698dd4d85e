package zako.opt.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import zako.opt.feature.Features;

/// Reusable [PoseStack.Pose] copies. [#reset] rewinds the pool and claims the
/// calling thread as the render thread.
public final class PosePool {
    private static final List<PoseStack.Pose> POOL = new ArrayList<>();
    private static int used;
    private static Thread renderThread;

    private PosePool() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * POOL is not cleared here; earlier poses are overwritten in place on later copies.
     */
    public static void reset() {
        used = 0;
        renderThread = Thread.currentThread();
    }

    /// Whether allocation pooling is enabled and the caller is the thread that
    /// last reset the pool.
    public static boolean pooling() {
        return Features.FEWER_ALLOCATIONS.on && Thread.currentThread() == renderThread;
    }

    /**
     * The returned pose stays owned by the pool and is reused after the next reset.
     */
    public static PoseStack.Pose copy(PoseStack.Pose pose) {
        // The pool only grows. A miss appends a fresh copy, and later rounds reuse it via set.
        if (used == POOL.size()) {
            POOL.add(pose.copy());
            return POOL.get(used++);
        }
        var pooled = POOL.get(used++);
        pooled.set(pose);
        return pooled;
    }
}
