// Stand-in for the game's SubmitNodeStorage: the frame's submits, kept by order; the moving block submits.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

public class SubmitNodeStorage implements SubmitNodeCollector {
    private final Map<Integer, List<Object>> submitsPerOrder = new HashMap<>();

    public record MovingBlockSubmit(Matrix4f pose, MovingBlockRenderState movingBlockRenderState) {
    }

    public record TextSubmit(Matrix4f pose, float x, float y, FormattedCharSequence text, int light, int color, int outline) {
    }

    private final Map<Integer, SubmitNodeCollection> orders = new HashMap<>();

    /** The submits of one order, made the first time the order is asked for. */
    public SubmitNodeCollection order(int order) {
        return orders.computeIfAbsent(order, k -> new SubmitNodeCollection());
    }

    /** The frame's submits are done with: the next frame starts empty. */
    public void clear() {
        submitsPerOrder.clear();
        orders.clear();
    }

    public Map<Integer, List<Object>> getSubmitsPerOrder() {
        return submitsPerOrder;
    }

    @Override
    public void submitText(PoseStack pose, float x, float y, FormattedCharSequence text, boolean shadow, Font.DisplayMode mode,
            int light, int color, int background, int outline) {
        submitsPerOrder.computeIfAbsent(0, k -> new ArrayList<>())
                .add(new TextSubmit(new Matrix4f(pose.last().pose()), x, y, text, light, color, outline));
    }
}
