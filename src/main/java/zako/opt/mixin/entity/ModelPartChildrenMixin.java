package zako.opt.mixin.entity;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.entity.PartIterator;
import zako.opt.feature.Features;

/**
 * Reuse one child iterator per ModelPart on the render thread instead of
 * allocating a new iterator on every render. The cached array is rebuilt
 * when the number of children changes.
 */
@Mixin(ModelPart.class)
public class ModelPartChildrenMixin {
    /**
     * The cached array length is compared against this map's size to detect added or removed
     * children.
     */
    @Shadow @Final private Map<String, ModelPart> children;

    @Unique
    private PartIterator zakoopt$children;

    /**
     * Only the iterator call inside this render overload is replaced.
     */
    @WrapOperation(method = "render(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V",
            at = @At(value = "INVOKE", target = "Ljava/util/Collection;iterator()Ljava/util/Iterator;"))
    private Iterator<ModelPart> zakoopt$children(Collection<ModelPart> values,
            Operation<Iterator<ModelPart>> original) {
        // One shared iterator per part is reused only on the render thread. Calls from other
        // threads get a fresh iterator.
        if (!Features.FEWER_ALLOCATIONS.on || !RenderSystem.isOnRenderThread()) return original.call(values);
        PartIterator it = zakoopt$children;
        // The array is rebuilt only when the child count changes. Otherwise the earlier snapshot
        // is reused.
        if (it == null || it.parts.length != children.size()) zakoopt$children = it = new PartIterator(values.toArray(new ModelPart[0]));
        // Rewinds the shared iterator, because the previous render left it exhausted.
        it.next = 0;
        return it;
    }
}
