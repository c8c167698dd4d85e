// Stand-in for the game's BannerBlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class BannerBlockEntity extends BlockEntity {
    public BannerBlockEntity(BlockPos pos) {
        super(pos);
    }
}
