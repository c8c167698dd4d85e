// Stand-in for the game's CampfireBlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class CampfireBlockEntity extends BlockEntity {
    public CampfireBlockEntity(BlockPos pos) {
        super(pos);
    }
}
