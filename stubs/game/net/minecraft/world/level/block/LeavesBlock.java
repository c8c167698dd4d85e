// Stand-in for the game's LeavesBlock.
package net.minecraft.world.level.block;

public class LeavesBlock extends Block {
    public LeavesBlock() {
        super(false);
    }
}
