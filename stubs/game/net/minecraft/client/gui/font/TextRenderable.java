// Stand-in for the game's TextRenderable: one glyph's quad, drawn in its render type.
package net.minecraft.client.gui.font;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Matrix4f;

public record TextRenderable(float x, float y, int color) {
    public RenderType renderType(Font.DisplayMode mode) {
        return mode == Font.DisplayMode.POLYGON_OFFSET ? RenderType.TEXT_POLYGON_OFFSET : RenderType.TEXT;
    }

    /**
     * Each glyph here is a fixed 5x8 quad at UV 0,0, where the game sizes and maps each glyph.
     */
    public void render(Matrix4f pose, VertexConsumer consumer, int light, boolean noDepth) {
        float[][] corners = {{0, 0}, {0, 8}, {5, 8}, {5, 0}};
        for (float[] c : corners)
            consumer.addVertex(pose.m00() * (x + c[0]) + pose.m10() * (y + c[1]) + pose.m30(),
                    pose.m01() * (x + c[0]) + pose.m11() * (y + c[1]) + pose.m31(),
                    pose.m02() * (x + c[0]) + pose.m12() * (y + c[1]) + pose.m32()).setColor(color).setUv(0, 0).setLight(light);
    }
}
