// Stand-in for the game's VertexConsumer: the members the mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3x2f;

public interface VertexConsumer {
    VertexConsumer addVertexWith2DPose(Matrix3x2f pose, float x, float y);

    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setLight(int packedLight);

    VertexConsumer setNormal(float x, float y, float z);

    /**
     * Ignores the overlay unless a class overrides it, while the game's default writes it as UV1.
     */
    default VertexConsumer setOverlay(int overlay) {
        return this;
    }

    /** One whole vertex. */
    default void addVertex(float x, float y, float z, int color, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        addVertex(x, y, z).setColor(color).setUv(u, v).setOverlay(overlay).setLight(light).setNormal(nx, ny, nz);
    }
}
