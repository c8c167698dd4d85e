// Stand-in for the game's PistonHeadRenderState: the pushed block and the piston base.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.block.MovingBlockRenderState;

public class PistonHeadRenderState extends BlockEntityRenderState {
    public MovingBlockRenderState block;
    public MovingBlockRenderState base;
}
