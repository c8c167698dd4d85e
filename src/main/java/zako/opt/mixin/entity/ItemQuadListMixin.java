package zako.opt.mixin.entity;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.Collection;
import java.util.List;

import net.minecraft.client.renderer.item.BlockModelWrapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.feature.Features;

/** Copies baked quads from a {@code List} source by index instead of through the generic
 *  {@code addAll}. Order and contents pass through unchanged; non-list collections, or the
 *  feature being off, defer to vanilla. */
@Mixin(BlockModelWrapper.class)
public class ItemQuadListMixin {

    @WrapOperation(
            method = "update",
            at = @At(value = "INVOKE", target = "Ljava/util/List;addAll(Ljava/util/Collection;)Z")
    )
    private boolean zakoopt$addQuads(List<Object> quads, Collection<?> source, Operation<Boolean> original) {
        // Any other Collection, or the feature being off, takes the wrapped addAll unchanged.
        if (!Features.FEWER_ALLOCATIONS.on || !(source instanceof List<?> baked)) {
            return original.call(quads, source);
        }
        // Size is read once before the loop. Index access suits random-access lists; on a linked
        // list each get walks from an end.
        int size = baked.size();
        for (int i = 0; i < size; i++) {
            quads.add(baked.get(i));
        }
        // Same verdict the generic path reports: the list mutates only when non-empty.
        return !baked.isEmpty();
    }
}
