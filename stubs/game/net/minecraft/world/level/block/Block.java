// Stand-in for the game's Block: a block whose states render solid or not.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final Block AIR = new Block(false), STONE = new Block(true);
    private final BlockState state;

    public Block(boolean solid) {
        state = new BlockState(this, solid);
    }

    public BlockState defaultBlockState() {
        return state;
    }
}
