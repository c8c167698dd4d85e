package zako.opt.hud;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.state.GuiRenderState;

@UtilityClass
public class HudGraphics {
    /**
     * This is the single place GuiGraphicsExtractor is built. The trailing arguments are always zero.
     */
    public static GuiGraphicsExtractor create(final Minecraft minecraft, final GuiRenderState state) {
        return new GuiGraphicsExtractor(minecraft, state, 0, 0);
    }
}
