// Stand-in for the game's Level: its blocks and its clock; every block is air.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements BlockGetter {
    public long gameTime;

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return Block.AIR.defaultBlockState();
    }

    public int getMinY() {
        return -64;
    }

    public long getGameTime() {
        return gameTime;
    }

    public boolean isClientSide() {
        return true;
    }
}
