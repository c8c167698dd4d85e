// Stand-in for the game's LevelRenderer: its entity outline target; re-meshing the terrain is only
// reported.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.renderpearl.api.GpuFormat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class LevelRenderer {
    private final RenderTarget entityOutlineTarget = new TextureTarget("Entity outline", 1280, 720, GpuFormat.RGBA8_UNORM, GpuFormat.D32_FLOAT);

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
