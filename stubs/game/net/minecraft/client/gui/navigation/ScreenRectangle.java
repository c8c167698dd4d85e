// Stand-in for the game's ScreenRectangle.
package net.minecraft.client.gui.navigation;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public record ScreenRectangle(int left, int top, int width, int height) {
    public int right() {
        return left + width;
    }

    public int bottom() {
        return top + height;
    }

    /** The overlap, or null when there is none. */
    public ScreenRectangle intersection(ScreenRectangle other) {
        int x0 = Math.max(left, other.left), y0 = Math.max(top, other.top);
        int x1 = Math.min(right(), other.right()), y1 = Math.min(bottom(), other.bottom());
        return x0 < x1 && y0 < y1 ? new ScreenRectangle(x0, y0, x1 - x0, y1 - y0) : null;
    }

    /** The bounds of this rectangle after the pose. */
    public ScreenRectangle transformMaxBounds(Matrix3x2f pose) {
        Vector2f a = pose.transformPosition(new Vector2f(left, top));
        Vector2f b = pose.transformPosition(new Vector2f(right(), bottom()));
        int x0 = (int) Math.min(a.x, b.x), y0 = (int) Math.min(a.y, b.y);
        return new ScreenRectangle(x0, y0, (int) Math.max(a.x, b.x) - x0, (int) Math.max(a.y, b.y) - y0);
    }
}
