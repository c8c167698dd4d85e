// Stand-in for the game's MovingBlockRenderState: a block drawn away from its place.
package net.minecraft.client.renderer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public class MovingBlockRenderState implements BlockAndTintGetter {
    public BlockPos randomSeedPos;
    public BlockPos blockPos;
    public BlockState blockState;
    public Holder<Biome> biome;
    public Level level;

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return pos.equals(blockPos) ? blockState : net.minecraft.world.level.block.Block.AIR.defaultBlockState();
    }
}
