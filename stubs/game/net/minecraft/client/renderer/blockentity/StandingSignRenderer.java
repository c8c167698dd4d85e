// Stand-in for the game's StandingSignRenderer.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.StandingSignRenderState;

public class StandingSignRenderer extends AbstractSignRenderer<StandingSignRenderState> {
    public static final SignTransformer TRANSFORMATIONS = new SignTransformer(1 / 96F);
}
