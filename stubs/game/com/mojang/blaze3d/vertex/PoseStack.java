// Stand-in for the game's PoseStack: a stack of model poses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public class PoseStack {
    /**
     * Holds one pose only, since there is no pushPose or popPose as in the game.
     */
    private final Deque<Pose> poses = new ArrayDeque<>(java.util.List.of(new Pose(new Matrix4f(), new Matrix3f())));

    public void translate(double x, double y, double z) {
        last().pose.translate((float) x, (float) y, (float) z);
    }

    public void mulPose(Matrix4fc pose) {
        last().pose.mul(pose);
        last().normal.mul(new Matrix3f(pose));
    }

    public Pose last() {
        return poses.peekLast();
    }

    public record Pose(Matrix4f pose, Matrix3f normal) {
        public Pose copy() {
            return new Pose(new Matrix4f(pose), new Matrix3f(normal));
        }

        public void set(Pose other) {
            pose.set(other.pose);
            normal.set(other.normal);
        }

        public Vector3f transformNormal(Vector3fc normal, Vector3f out) {
            return this.normal.transform(normal, out).normalize();
        }
    }
}
