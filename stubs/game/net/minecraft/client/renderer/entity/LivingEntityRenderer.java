// Stand-in for the game's LivingEntityRenderer: the render state's distance, animation and head turn, then
// the model and each layer over it.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;

public class LivingEntityRenderer {
    public final List<RenderLayer> layers = new ArrayList<>();

    public void extractRenderState(LivingEntity entity, LivingEntityRenderState state, float partialTick) {
        var camera = Minecraft.getInstance().gameRenderer.mainCamera().position();
        double dx = entity.getX() - camera.x, dy = entity.getY() - camera.y, dz = entity.getZ() - camera.z;
        state.distanceToCameraSq = dx * dx + dy * dy + dz * dz;
        state.ageInTicks = entity.tickCount + partialTick;
        state.walkAnimationPos = entity.walkAnimation.position(partialTick);
        state.walkAnimationSpeed = entity.walkAnimation.speed(partialTick);
        state.yRot = entity.yHeadRot - entity.yBodyRot;
        state.xRot = entity.xRot;
        state.upsideDown = isEntityUpsideDown(entity);
    }

    /** Named Dinnerbone or Grumm, a living thing is drawn upside down; a player only while showing the cape. */
    public static boolean isEntityUpsideDown(LivingEntity entity) {
        var name = entity instanceof Player player ? player.getGameProfile().getName()
                : entity.getCustomName() == null ? null : entity.getCustomName().getString();
        return ("Dinnerbone".equals(name) || "Grumm".equals(name))
                && (!(entity instanceof Player player) || player.isModelPartShown(PlayerModelPart.CAPE));
    }

    /** A name shows unless its entity is invisible to the player (the stand-in's player is no Player). */
    protected boolean shouldShowName(LivingEntity entity, double distanceSq) {
        return !entity.isInvisibleTo(null);
    }

    public void submit(LivingEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        for (RenderLayer layer : layers) layer.submit(poseStack, collector, state.lightCoords, state, 0, 0);
    }
}
