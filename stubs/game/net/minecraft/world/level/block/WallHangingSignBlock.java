// Stand-in for the game's WallHangingSignBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.WoodType;

public class WallHangingSignBlock extends HangingSignBlock {
    public static final Property<Direction> FACING = new Property<>("facing");

    public WallHangingSignBlock(WoodType type) {
        super(type);
    }

    /**
     * Passes on the do-nothing ticker from this stub's SignBlock; the game's returns one that
     * ticks hanging sign block entities.
     */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return super.getTicker(level, state, type);
    }
}
