// Stand-in for the game's StandingSignRenderState.
package net.minecraft.client.renderer.blockentity.state;

public class StandingSignRenderState extends SignRenderState {
}
