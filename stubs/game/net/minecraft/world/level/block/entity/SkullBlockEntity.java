// Stand-in for the game's SkullBlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class SkullBlockEntity extends BlockEntity {
    public SkullBlockEntity(BlockPos pos) {
        super(pos);
    }
}
