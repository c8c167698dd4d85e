// Stand-in for the game's RenderPipelines: the one pipeline the mod names.
package net.minecraft.client.renderer;

import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public final class RenderPipelines {
    public static final RenderPipeline GUI = new RenderPipeline("gui");
}
