// Stand-in for Sodium's face culling: whether a block face is drawn; the stand-in draws every face.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.pipeline;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BlockOcclusionCache {
    public boolean shouldDrawSide(BlockState self, BlockGetter view, BlockPos pos, Direction facing) {
        return true;
    }
}
