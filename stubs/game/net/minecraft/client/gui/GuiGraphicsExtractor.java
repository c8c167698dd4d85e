// Stand-in for the game's GuiGraphicsExtractor: it renders nothing and records what is drawn
// (texts with their position and colour, filled rectangles), in gui coordinates after the pose; a
// text given as a FormattedCharSequence is prepared through the font, as the GUI renderer draws it.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.renderpearl.api.textures.GpuTextureView;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.gui.render.state.GuiRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** One draw: a text, or a fill when text is null. */
    public record Drawn(int x0, int y0, int x1, int y1, int argb, String text) {}

    public final List<Drawn> drawn;
    public final ScissorStack scissorStack = new ScissorStack();
    public final GuiRenderState guiRenderState;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int width, height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
        this.guiRenderState = new GuiRenderState();
        this.drawn = guiRenderState.drawn;
    }

    /** Draws into the given state, at the gui's size. */
    public GuiGraphicsExtractor(Minecraft minecraft, GuiRenderState state, int mouseX, int mouseY) {
        this.width = Gui.WIDTH;
        this.height = Gui.HEIGHT;
        this.guiRenderState = state;
        this.drawn = state.drawn;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        add(x0, y0, x1, y1, argb, null);
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        add(x, y, x + font.width(text), y + font.lineHeight, argb, text.getString());
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        add(x, y, x + font.width(text), y + font.lineHeight, argb, text.text());
        guiRenderState.texts.add(font.prepareText(text, x, y, argb, shadow, false, 0));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int argb) {
        text(font, text, x, y, argb, true);
    }

    /** Draws a texture: what was drawn into it shows, in place. */
    public void blit(GpuTextureView texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
        drawn.addAll(texture.texture().drawn);
    }

    public void item(ItemStack stack, int x, int y) {
        guiRenderState.items.add(stack);
    }

    public void enableScissor(int x0, int y0, int x1, int y1) {
        scissorStack.push(new ScreenRectangle(x0, y0, x1 - x0, y1 - y0).transformMaxBounds(pose));
    }

    public void disableScissor() {
        scissorStack.pop();
    }

    /** Records a draw at its transformed place; what the scissor hides entirely is left out. */
    private void add(int x0, int y0, int x1, int y1, int argb, String text) {
        Vector2f a = pose.transformPosition(new Vector2f(x0, y0));
        Vector2f b = pose.transformPosition(new Vector2f(x1, y1));
        var area = new ScreenRectangle((int) a.x, (int) a.y, (int) (b.x - a.x), (int) (b.y - a.y));
        var scissor = scissorStack.peek();
        if (scissor != null && scissor.intersection(area) == null) return;
        drawn.add(new Drawn(area.left(), area.top(), area.right(), area.bottom(), argb, text));
    }

    /** Nested clip rectangles; each is cut to the one around it. */
    public static class ScissorStack {
        private final Deque<ScreenRectangle> stack = new ArrayDeque<>();

        void push(ScreenRectangle rect) {
            var outer = stack.peek();
            var cut = outer == null ? rect : outer.intersection(rect);
            stack.push(cut == null ? new ScreenRectangle(0, 0, 0, 0) : cut);
        }

        void pop() {
            stack.pop();
        }

        public ScreenRectangle peek() {
            return stack.peek();
        }
    }
}
