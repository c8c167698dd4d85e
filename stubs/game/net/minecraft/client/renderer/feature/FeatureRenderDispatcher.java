// Stand-in for the game's FeatureRenderDispatcher: a prepared frame draws its translucent work in a pass.
package net.minecraft.client.renderer.feature;

import com.mojang.renderpearl.api.commands.RenderPass;

public class FeatureRenderDispatcher {
    public static class PreparedFrame {
        public void executeTranslucent(RenderPass pass) {
        }
    }
}
