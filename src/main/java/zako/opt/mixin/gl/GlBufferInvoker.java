package zako.opt.mixin.gl;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

import net.minecraft.class_10859;
import net.minecraft.class_10874;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invoker for the raw constructor of the GL buffer, wrapping an existing buffer handle. */
@Mixin(class_10859.class)
public interface GlBufferInvoker {
    @Invoker("<init>")
    static class_10859 zakoopt$create(@Nullable Supplier<String> label, class_10874 dsa, int usage,
                                      long size, int handle, @Nullable ByteBuffer persistent) {
        // Mixin replaces this body with the constructor call. Reaching the throw means the invoker
        // was not applied.
        throw new AssertionError();
    }
}
