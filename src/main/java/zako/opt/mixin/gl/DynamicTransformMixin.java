/*
 * Builds the transform that the dynamic uniform storage turns into a buffer slice through
 * method_71102. With fewer allocations on and the call on the render thread, it fills one of two
 * pre-built transforms in place. Otherwise it copies each argument into fresh objects. The slot is
 * chosen so that the set calls never touch the transform object the storage last recorded.
 */
package zako.opt.mixin.gl;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_11280;
import net.minecraft.class_11282;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.joml.Vector4f;
import org.joml.Vector4fc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

import zako.opt.feature.Features;

/** Replaces the per-call {@code new Matrix4f(modelView)} / {@code new Vector4f} /
 *  {@code new Vector3f} / {@code new Matrix4f(texture)} of {@code method_71106} with two
 *  reusable slots on the render thread. Slot 0 is used unless it holds the storage's last
 *  uploaded transform, in which case slot 1 is used. Slots are created lazily. */
@Mixin(class_11282.class)
public class DynamicTransformMixin {

    @Shadow
    @Final
    private class_11280<class_11282.class_11283> field_60095;

    /**
     * The same index across these five arrays forms one slot.
     */
    @Unique
    private final Matrix4f[] zakoopt$modelView = {new Matrix4f(), new Matrix4f()};

    @Unique
    private final Vector4f[] zakoopt$color = {new Vector4f(), new Vector4f()};

    @Unique
    private final Vector3f[] zakoopt$offset = {new Vector3f(), new Vector3f()};

    @Unique
    private final Matrix4f[] zakoopt$texture = {new Matrix4f(), new Matrix4f()};

    @Unique
    private final class_11282.class_11283[] zakoopt$transform = new class_11282.class_11283[2];

    @Overwrite
    public GpuBufferSlice method_71106(Matrix4fc modelView, Vector4fc color, Vector3fc modelOffset, Matrix4fc textureMatrix) {
        // Off-thread callers get fresh copies, since the slots are plain instance fields with no
        // locking.
        if (!Features.FEWER_ALLOCATIONS.on || !RenderSystem.isOnRenderThread()) {
            return this.field_60095.method_71102(new class_11282.class_11283(
                    new Matrix4f(modelView), new Vector4f(color), new Vector3f(modelOffset), new Matrix4f(textureMatrix)));
        }
        // The test is by identity. If the storage's last uniform is slot 0's transform, slot 1 is
        // used. Otherwise slot 0 is used, which includes the case where slot 1 was last. Slot 1 is
        // only ever created after slot 0, so a null slot 0 means both are empty.
        int slot = this.zakoopt$transform[0] != null
                && this.zakoopt$transform[0] == ((DynamicUniformStorageAccessor) this.field_60095).zakoopt$lastUniform() ? 1 : 0;
        // Each slot's transform is built once from that slot's own objects. After that, calls only
        // overwrite those objects with set.
        if (this.zakoopt$transform[slot] == null) {
            this.zakoopt$transform[slot] = new class_11282.class_11283(this.zakoopt$modelView[slot], this.zakoopt$color[slot],
                    this.zakoopt$offset[slot], this.zakoopt$texture[slot]);
        }
        this.zakoopt$modelView[slot].set(modelView);
        this.zakoopt$color[slot].set(color);
        this.zakoopt$offset[slot].set(modelOffset);
        this.zakoopt$texture[slot].set(textureMatrix);
        return this.field_60095.method_71102(this.zakoopt$transform[slot]);
    }
}
