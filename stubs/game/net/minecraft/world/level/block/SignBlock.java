// Stand-in for the game's SignBlock: a sign of a wood type, ticked on the client too.
package net.minecraft.world.level.block;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

public class SignBlock extends Block {
    private final WoodType type;

    public SignBlock(WoodType type) {
        super(false);
        this.type = type;
    }

    public static WoodType getWoodType(Block block) {
        return block instanceof SignBlock sign ? sign.type : WoodType.OAK;
    }

    /**
     * Gives a ticker that does nothing for any type asked for; the game's ticks sign block
     * entities of its own type only.
     */
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return (tickLevel, pos, tickState, entity) -> {
        };
    }
}
