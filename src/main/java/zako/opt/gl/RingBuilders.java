package zako.opt.gl;

import com.mojang.blaze3d.systems.RenderSystem;

import it.unimi.dsi.fastutil.objects.Reference2IntOpenHashMap;

import java.util.ArrayDeque;

import lombok.experimental.UtilityClass;

import net.minecraft.class_1921;
import net.minecraft.class_9799;

/**
 * Hands out {@link class_9799} builders whose storage is reserved from the
 * {@link ImmediateRing} for the render type currently drawing. Released
 * builders go back to a small pool and are reused rather than allocated.
 */
@UtilityClass
public class RingBuilders {
    /**
     * 65536 bytes are reserved for a type until remember has recorded its real usage.
     */
    private static final int DEFAULT_SIZE = 0x10000;

    /** Last observed vertex storage per type, reused once observed. */
    private static final Reference2IntOpenHashMap<class_1921> SIZES = new Reference2IntOpenHashMap<>();
    private static final ArrayDeque<class_9799> FREE = new ArrayDeque<>();

    /** Render type whose pass is currently drawing from the ring. */
    public static class_1921 current;

    /**
     * Borrow a builder backed by the ring for the current type, or null when
     * that is not possible right now so callers fall back to stock storage.
     */
    public static class_9799 create() {
        final class_1921 type = current;
        if (type == null || type.method_60894()) return null;
        final int size = SIZES.getOrDefault(type, DEFAULT_SIZE);
        final long address = ImmediateRing.reserveBuilder(type.method_23031(), size);
        // A zero address means the reservation failed. The caller then uses stock storage.
        if (address == 0L) return null;
        // Pooled builders are reused before new ones are made.
        final class_9799 builder = FREE.isEmpty() ? new class_9799(16) : FREE.pop();
        ((Backed) builder).zakoopt$attach(type, address, size);
        return builder;
    }

    /**
     * Take back a ring-owned builder and close it. Returns false and leaves the
     * builder untouched for anything else, so callers can release
     * unconditionally. A builder is pooled at most once, even if a caller
     * releases the same one twice.
     */
    public static boolean release(final class_9799 builder) {
        if (!((Backed) builder).zakoopt$ringBacked()) return false;
        builder.close();
        // The pool is only touched on the render thread and is capped at 256. The contains check
        // keeps a twice-released builder from being pooled twice.
        if (RenderSystem.isOnRenderThread() && FREE.size() < 256 && !FREE.contains(builder)) FREE.push(builder);
        return true;
    }

    /** Record how much a type actually used, so the next reservation uses it. */
    public static void remember(final class_1921 type, final long size) {
        // The value is clamped to 16 MiB so the int cast cannot overflow.
        SIZES.put(type, (int) Math.min(size, 1 << 24));
    }

    /** Added to {@link class_9799} by mixin. */
    public interface Backed {
        void zakoopt$attach(class_1921 type, long address, int size);

        boolean zakoopt$ringBacked();
    }
}
