// Stand-in for Fabric API's RenderLayerHelper: buffers for a moving block, which draws as its layer would.
package net.fabricmc.fabric.api.renderer.v1.render;

import net.minecraft.client.renderer.MultiBufferSource;

public final class RenderLayerHelper {
    public static MultiBufferSource movingDelegate(MultiBufferSource source) {
        return source::getBuffer;
    }
}
