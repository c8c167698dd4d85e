/*
 * Pushes a pose matrix translated to (x, y) then scaled, so content drawn at the origin lands at
 * (x, y); pop must follow each push.
 */
package zako.opt;

import lombok.experimental.UtilityClass;

import net.minecraft.client.gui.GuiGraphicsExtractor;

@UtilityClass
public class GuiPose {
    public void push(GuiGraphicsExtractor graphics, int x, int y, float scale) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y).scale(scale);
    }

    public void pop(GuiGraphicsExtractor graphics) {
        graphics.pose().popMatrix();
    }
}
