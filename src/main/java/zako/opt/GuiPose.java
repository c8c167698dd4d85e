package zako.opt;

import lombok.experimental.UtilityClass;

import net.minecraft.class_332;

@UtilityClass
public class GuiPose {
    /**
     * Pair each push with a pop; x and y are unscaled, since the scale is applied after the
     * translation.
     */
    public void push(class_332 graphics, int x, int y, float scale) {
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(x, y).scale(scale);
    }

    public void pop(class_332 graphics) {
        graphics.method_51448().popMatrix();
    }
}
