/*
 * Wraps each RenderLayer.submit call made while a living entity is submitted. The call is dropped
 * when EntityLod.far judges the entity far by its squared camera distance, so none of its layers
 * are submitted while the model drawn outside these calls still is.
 */
package zako.opt.mixin.entity;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.entity.EntityLod;

/** A mob beyond the entity LOD distance is drawn without the layers over its model. */
@Mixin(LivingEntityRenderer.class)
public class LivingEntityLodMixin {
    @WrapOperation(method = "submit", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/entity/layers/RenderLayer;submit(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;ILnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;FF)V"))
    private void zakoopt$farLayers(RenderLayer layer, PoseStack poseStack, SubmitNodeCollector collector, int light,
            LivingEntityRenderState state, float yRot, float xRot, Operation<Void> original) {
        // Every layer call of one entity sees the same state. So in a frame, all of an entity's
        // layers are either kept or dropped together, and near entities pass their arguments on
        // unchanged.
        if (!EntityLod.far(state.distanceToCameraSq))
            original.call(layer, poseStack, collector, light, state, yRot, xRot);
    }
}
