// Stand-in for the game's VegetationBlock: plants.
package net.minecraft.world.level.block;

public class VegetationBlock extends Block {
    public VegetationBlock() {
        super(false);
    }
}
