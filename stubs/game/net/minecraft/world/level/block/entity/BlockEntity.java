// Stand-in for the game's BlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;
    private final BlockState state;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos;
        this.state = state;
    }

    /**
     * Without a state, the entity's state is air's; the game's block entities always take a type
     * and a state.
     */
    public BlockEntity(BlockPos pos) {
        this(pos, Block.AIR.defaultBlockState());
    }

    private boolean removed;

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved() {
        removed = true;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return state;
    }
}
