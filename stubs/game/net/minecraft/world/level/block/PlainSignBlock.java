// Stand-in for the game's PlainSignBlock: where a standing or wall sign's board hangs.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

public class PlainSignBlock extends SignBlock {
    public enum Attachment { GROUND, WALL }

    public PlainSignBlock(WoodType type) {
        super(type);
    }

    public static Attachment getAttachmentPoint(BlockState state) {
        return state.getBlock() instanceof WallSignBlock ? Attachment.WALL : Attachment.GROUND;
    }
}
