// Stand-in for the game's SignBlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class SignBlockEntity extends BlockEntity {
    public SignBlockEntity(BlockPos pos) {
        super(pos);
    }
}
