// Stand-in for the game's HangingSignBlock: where a hanging sign's board hangs.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

public class HangingSignBlock extends SignBlock {
    public enum Attachment { WALL, CEILING }

    public HangingSignBlock(WoodType type) {
        super(type);
    }

    public static Attachment getAttachmentPoint(BlockState state) {
        return state.getBlock() instanceof WallHangingSignBlock ? Attachment.WALL : Attachment.CEILING;
    }
}
