/*
 * Packs many solid-color rectangles into one GUI render element instead of one element per
 * rectangle. `submit` scans the first `count` rectangles for their combined extent, snapshots the
 * current pose and scissor, and hands a private copy of the data to the GUI render state. Later
 * `buildVertices` turns each rectangle into a four-vertex quad through the untextured GUI
 * pipeline.
 */
package zako.opt.gui;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.util.Arrays;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.TextureSetup;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.state.gui.GuiElementRenderState;

import org.joml.Matrix3x2f;

/// A batch of solid-color quads submitted as one GUI element. Pose and scissor
/// are captured at submit time, and each rect carries its own color per vertex.
/// `rects` is 5 ints per rect: x0, y0, x1, y1, argb.
public record FillBatch(Matrix3x2f pose, int[] rects, ScreenRectangle scissorArea, ScreenRectangle bounds) implements GuiElementRenderState {
    /**
     * `count` is the number of rectangles, not ints, so `rects` must hold at least `count * 5`
     * values; only that prefix is copied, which lets the caller reuse its array.
     */
    public static void submit(GuiGraphicsExtractor graphics, int[] rects, int count) {
        // Returning here keeps the min/max sentinels below from ever becoming the bounds of an
        // empty element.
        if (count == 0) return;
        int x0 = Integer.MAX_VALUE, y0 = Integer.MAX_VALUE;
        int x1 = Integer.MIN_VALUE, y1 = Integer.MIN_VALUE;
        // Example: rects (0,0,10,5) and (4,2,20,8) give x0=0, y0=0, x1=20, y1=8, so the local box
        // is 20 by 8.
        for (int i = 0; i < count * 5; i += 5) {
            x0 = Math.min(x0, rects[i]);
            y0 = Math.min(y0, rects[i + 1]);
            x1 = Math.max(x1, rects[i + 2]);
            y1 = Math.max(y1, rects[i + 3]);
        }
        Matrix3x2f pose = new Matrix3x2f(graphics.pose());
        ScreenRectangle scissor = graphics.scissorStack.peek();
        // The local box is mapped through the pose to the screen-space box that covers it, since
        // `bounds` must be in screen coordinates.
        ScreenRectangle area = new ScreenRectangle(x0, y0, x1 - x0, y1 - y0).transformMaxBounds(pose);
        // When a scissor is active, the stored bounds are clipped to it; with no scissor the
        // transformed box is used as is.
        graphics.guiRenderState.addGuiElement(new FillBatch(
                pose, Arrays.copyOf(rects, count * 5), scissor,
                scissor != null ? scissor.intersection(area) : area));
    }

    @Override
    public void buildVertices(VertexConsumer consumer) {
        for (int i = 0; i < rects.length; i += 5) {
            int x0 = rects[i], y0 = rects[i + 1], x1 = rects[i + 2], y1 = rects[i + 3],
                    argb = rects[i + 4];
            // Emits corners in the order top-left, bottom-left, bottom-right, top-right, all four
            // with the rect's color.
            consumer.addVertexWith2DPose(pose, x0, y0).setColor(argb);
            consumer.addVertexWith2DPose(pose, x0, y1).setColor(argb);
            consumer.addVertexWith2DPose(pose, x1, y1).setColor(argb);
            consumer.addVertexWith2DPose(pose, x1, y0).setColor(argb);
        }
    }

    @Override public RenderPipeline pipeline() { return RenderPipelines.GUI; }
    @Override public TextureSetup textureSetup() { return TextureSetup.noTexture(); }
}
