// Stand-in for Sodium's LevelSlice: the blocks and block entities around a section being meshed.
package net.caffeinemc.mods.sodium.client.world;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelSlice implements BlockGetter {
    public final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public BlockState getBlockState(int x, int y, int z) {
        return blocks.getOrDefault(new BlockPos(x, y, z), Block.AIR.defaultBlockState());
    }

    /** Every block is lit by full sky light and no block light. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? 15 : 0;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }
}
