// Stand-in for the game's HangingSignRenderer.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.HangingSignRenderState;

public class HangingSignRenderer extends AbstractSignRenderer<HangingSignRenderState> {
    public static final SignTransformer TRANSFORMATIONS = new SignTransformer(1 / 144F);
}
