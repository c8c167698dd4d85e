// Stand-in for the game's HangingSignRenderState.
package net.minecraft.client.renderer.blockentity.state;

public class HangingSignRenderState extends SignRenderState {
}
