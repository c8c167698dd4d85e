// Stand-in for the game's StandingSignBlock.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.WoodType;

public class StandingSignBlock extends PlainSignBlock {
    /**
     * Only a name here, unlike the game's rotation property, which bounds values to 0–15.
     */
    public static final Property<Integer> ROTATION = new Property<>("rotation");

    public StandingSignBlock(WoodType type) {
        super(type);
    }
}
