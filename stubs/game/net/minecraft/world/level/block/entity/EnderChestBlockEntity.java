// Stand-in for the game's EnderChestBlockEntity: its lid, animated each client tick.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class EnderChestBlockEntity extends BlockEntity implements LidBlockEntity {
    public float openness;

    public EnderChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public float getOpenNess(float partialTick) {
        return openness;
    }

    /**
     * Does nothing here; the game's call moves the lid a tick.
     */
    public static void lidAnimateTick(Level level, BlockPos pos, BlockState state, EnderChestBlockEntity chest) {
    }
}
