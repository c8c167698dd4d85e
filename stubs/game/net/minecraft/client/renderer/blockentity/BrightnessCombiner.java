// Stand-in for the game's BrightnessCombiner: a double chest is lit by the brighter half.
package net.minecraft.client.renderer.blockentity;

import it.unimi.dsi.fastutil.ints.Int2IntFunction;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.level.block.DoubleBlockCombiner;
import net.minecraft.world.level.block.entity.BlockEntity;

public class BrightnessCombiner<S extends BlockEntity> implements DoubleBlockCombiner.Combiner<S, Int2IntFunction> {
    @Override
    public Int2IntFunction acceptDouble(S first, S second) {
        // Takes the larger packed value, while the game takes the larger block light and sky light
        // separately.
        return light -> Math.max(LevelRenderer.getLightCoords(first.getLevel(), first.getBlockPos()),
                LevelRenderer.getLightCoords(second.getLevel(), second.getBlockPos()));
    }

    @Override
    public Int2IntFunction acceptSingle(S single) {
        return light -> light;
    }
}
