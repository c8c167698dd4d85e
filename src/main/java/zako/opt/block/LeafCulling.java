/*
 * Decides whether a leaf block's face toward dir can be skipped. It can only when the neighbour is
 * also leaves and the block one step beyond is leaves or renders solid, so faces are hidden only
 * two leaves deep.
 */
package zako.opt.block;

import lombok.experimental.UtilityClass;

import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

@UtilityClass
public class LeafCulling {

    public static boolean hidden(BlockState self, LevelSlice slice, BlockPos pos, Direction dir) {
        if (!(self.getBlock() instanceof LeavesBlock)) {
            return false;
        }
        int x = pos.getX() + dir.getStepX();
        int y = pos.getY() + dir.getStepY();
        int z = pos.getZ() + dir.getStepZ();
        if (!(slice.getBlockState(x, y, z).getBlock() instanceof LeavesBlock)) {
            return false;
        }
        // For example, leaves at y, leaves at y+1 and stone at y+2 hide the top face, whereas air
        // at y+2 keeps it drawn.
        BlockState beyond = slice.getBlockState(x + dir.getStepX(), y + dir.getStepY(), z + dir.getStepZ());
        return beyond.getBlock() instanceof LeavesBlock || beyond.isSolidRender();
    }
}
