// Stand-in for the game's CustomFeatureRenderer: custom geometry submits, each with a copy of its pose.
package net.minecraft.client.renderer.feature;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.rendertype.RenderType;

public class CustomFeatureRenderer {
    public static class Storage {
        public final List<PoseStack.Pose> poses = new ArrayList<>();

        public void add(PoseStack poseStack, RenderType type, Object renderer) {
            poses.add(poseStack.last().copy());
        }
    }
}
