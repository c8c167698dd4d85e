// Stand-in for the game's LivingEntityRenderer: the model, then each layer over it.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;

public class LivingEntityRenderer {
    public final List<RenderLayer> layers = new ArrayList<>();

    public void submit(LivingEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        for (RenderLayer layer : layers) layer.submit(poseStack, collector, state.lightCoords, state, 0, 0);
    }
}
