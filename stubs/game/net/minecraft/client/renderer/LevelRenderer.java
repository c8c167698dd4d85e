// Stand-in for the game's LevelRenderer: re-meshing the terrain is only reported.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class LevelRenderer {
    /** Full sky light at every block. */
    public static int getLightColor(BrightnessGetter brightness, BlockAndTintGetter level, BlockState state, BlockPos pos) {
        return 15 << 20;
    }

    /** Full sky light at every block. */
    public static int getLightCoords(BlockGetter level, BlockPos pos) {
        return 15 << 20;
    }

    public interface BrightnessGetter {
        BrightnessGetter DEFAULT = new BrightnessGetter() {
        };
    }

    public void render() {
    }

    public void setSectionDirty(int x, int y, int z) {
    }

    public void allChanged() {
        System.out.println("[game] terrain re-meshed");
    }
}
