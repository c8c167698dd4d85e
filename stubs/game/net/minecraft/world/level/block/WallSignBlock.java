// Stand-in for the game's WallSignBlock.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.WoodType;

public class WallSignBlock extends PlainSignBlock {
    /**
     * Only a name here, unlike the game's facing, which allows horizontal directions only.
     */
    public static final Property<Direction> FACING = new Property<>("facing");

    public WallSignBlock(WoodType type) {
        super(type);
    }
}
