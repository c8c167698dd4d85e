// Stand-in for the game's SubmitNodeCollector: what renderers submit for the frame.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.util.FormattedCharSequence;

public interface SubmitNodeCollector {
    void submitText(PoseStack pose, float x, float y, FormattedCharSequence text, boolean shadow, Font.DisplayMode mode, int light,
            int color, int background, int outline);
}
