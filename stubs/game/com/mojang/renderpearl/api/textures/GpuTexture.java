// Stand-in for the game's GpuTexture: what the GUI renderer drew into it, as the GUI's records.
package com.mojang.renderpearl.api.textures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public class GpuTexture {
    public final List<GuiGraphicsExtractor.Drawn> drawn = new ArrayList<>();
}
