package zako.opt;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import zako.opt.gui.FillBatch;

/**
 * A full-size screen that draws one {@linkplain #draw panel} through a {@link Canvas}, and routes
 * the raw input events to verbs the panel decides the meaning of.
 */
public abstract class PanelScreen extends Screen {
    protected PanelScreen(final Component title) {
        super(title);
    }

    /** Draws the panel for the current cursor position. */
    protected abstract void draw(Canvas canvas, int mouseX, int mouseY);

    /** A mouse press at a point; returns whether the panel took it. */
    protected abstract boolean click(double x, double y, int button);

    /** A held-button move to a point. */
    protected abstract void drag(double x, double y);

    /** The mouse button was let go. */
    protected abstract void release();

    /** Escape; returns whether the panel handled it, else the screen does. */
    protected boolean escape() {
        return false;
    }

    /** Backspace; {@code ctrl} tells whether Control is held. Returns whether it edited, else the screen does. */
    protected boolean erase(final boolean ctrl) {
        return false;
    }

    /** A typed character; returns whether it edited, else the screen does. */
    protected boolean typed(final int codepoint) {
        return false;
    }

    /** Whether the panel is drawn over a live view: then no backdrop is painted and the game does not pause. */
    protected boolean overScene() {
        return false;
    }

    @Override
    public void extractBackground(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        // a panel drawn over a live view paints no backdrop
        if (!overScene()) {
            super.extractBackground(graphics, mouseX, mouseY, partialTick);
        }
    }

    @Override
    public boolean isPauseScreen() {
        // pauses unless drawn over a live view
        return !overScene();
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // A fresh canvas is built each frame, bound to this frame's graphics.
        draw(new Canvas() {
            @Override
            public void fill(final int x0, final int y0, final int x1, final int y1, final int argb) {
                graphics.fill(x0, y0, x1, y1, argb);
            }

            @Override
            public void fills(final int[] rects, final int count) {
                // One batched submit replaces a fill call per rect.
                FillBatch.submit(graphics, rects, count);
            }

            @Override
            public void text(final Component text, final int x, final int y, final int argb) {
                graphics.text(font, text, x, y, argb, false);
            }

            @Override
            public void text(final FormattedCharSequence text, final int x, final int y, final int argb) {
                graphics.text(font, text, x, y, argb, false);
            }

            @Override
            public void text(final Component text, final int x, final int y, final int argb, final float scale) {
                // Push and pop keep the translate and scale from reaching later draws.
                graphics.pose().pushMatrix();
                // translate then scale about the origin
                graphics.pose().translate(x, y).scale(scale);
                // Drawn at the origin, so the translate places the text and the scale grows it
                // from its top-left corner.
                graphics.text(font, text, 0, 0, argb, false);
                graphics.pose().popMatrix();
            }

            @Override
            public void item(final Item item, final int x, final int y, final float scale) {
                // an item whose components are not bound yet cannot be drawn
                if (!item.builtInRegistryHolder().areComponentsBound()) {
                    return;
                }
                graphics.pose().pushMatrix();
                graphics.pose().translate(x, y).scale(scale);
                // A new single stack is made per call.
                graphics.item(new ItemStack(item), 0, 0);
                graphics.pose().popMatrix();
            }

            @Override
            public void clip(final int x0, final int y0, final int x1, final int y1) {
                // Scissor rects nest; unclip drops only the innermost.
                graphics.enableScissor(x0, y0, x1, y1);
            }

            @Override
            public void unclip() {
                graphics.disableScissor();
            }
        }, mouseX, mouseY);
    }

    /**
     * Draws this screen onto the given graphics, first re-initializing it at the gui size when that
     * size changed.
     */
    public void drawOver(final GuiGraphicsExtractor graphics) {
        // Re-initializes only when the gui size differs, not every frame.
        if (width != graphics.guiWidth() || height != graphics.guiHeight()) {
            ScreenInit.init(this, graphics.guiWidth(), graphics.guiHeight());
        }
        // no cursor position, so nothing shows as hovered
        extractRenderState(graphics, -1, -1, 0.0F);
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        // button 1 reaches the panel as 0, any other as -1
        return click(event.x(), event.y(), event.button() == 1 ? 0 : -1) || super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(final MouseButtonEvent event, final double dx, final double dy) {
        drag(event.x(), event.y());
        // the panel always takes the drag
        return true;
    }

    @Override
    public boolean mouseReleased(final MouseButtonEvent event) {
        release();
        // The panel is told of every release, and the screen still sees the event.
        return super.mouseReleased(event);
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        // Key 60 toggles debug and is consumed before any panel verb sees it.
        if (event.key() == 60) {
            DebugToggle.toggle();
            return true;
        }
        // Short-circuit: erase runs only for key 42. Escape or key 42 that the panel declines
        // falls through to the screen.
        if ((event.isEscape() && escape()) || (event.key() == 42 && erase(event.hasControlDown()))) {
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(final CharacterEvent event) {
        // A character the panel declines goes to the screen.
        return typed(event.codepoint()) || super.charTyped(event);
    }
}
