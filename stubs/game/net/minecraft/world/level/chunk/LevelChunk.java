// Stand-in for the game's LevelChunk: its sections, and its blocks by position within the chunk
// (all air unless given).
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public record LevelChunk(LevelChunkSection[] getSections, BlockGetter blocks) {
    public LevelChunk(LevelChunkSection[] getSections) {
        this(getSections, pos -> Block.AIR.defaultBlockState());
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getBlockState(pos);
    }

    /** The height of the highest block that is not air in a column, or one below the world. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        var pos = new BlockPos.MutableBlockPos();
        int y = 319;
        while (y >= -64 && getBlockState(pos.set(x, y, z)).getBlock() == Block.AIR) y--;
        return y;
    }
}
