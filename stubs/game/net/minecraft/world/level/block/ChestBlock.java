// Stand-in for the game's ChestBlock: its properties.
package net.minecraft.world.level.block;

import it.unimi.dsi.fastutil.floats.Float2FloatFunction;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.LidBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

public class ChestBlock extends Block {
    public static final Property<ChestType> TYPE = new Property<>("type");
    public static final Property<Direction> FACING = new Property<>("facing");

    public ChestBlock() {
        super(false);
    }

    /** The chest alone, or with the other half of a double chest. */
    public static DoubleBlockCombiner.NeighborCombineResult<ChestBlockEntity> combine(ChestBlockEntity chest) {
        var level = chest.getLevel();
        var type = chest.getBlockState().getValue(TYPE);
        // This stub seeks the other half only one block along x (east for LEFT, west otherwise)
        // and only in a ClientLevel, unlike the game, which steps sideways from the chest's
        // FACING.
        var other = type == null || type == ChestType.SINGLE || !(level instanceof ClientLevel client) ? null
                : client.getBlockEntity(new BlockPos(chest.getBlockPos().getX() + (type == ChestType.LEFT ? 1 : -1),
                        chest.getBlockPos().getY(), chest.getBlockPos().getZ()));
        return new DoubleBlockCombiner.NeighborCombineResult<>() {
            @Override
            public <T> T apply(DoubleBlockCombiner.Combiner<? super ChestBlockEntity, T> combiner) {
                return other instanceof ChestBlockEntity pair ? combiner.acceptDouble(chest, pair) : combiner.acceptSingle(chest);
            }
        };
    }

    /** How far the lid is open: for a double chest, the more open half. */
    public static DoubleBlockCombiner.Combiner<ChestBlockEntity, Float2FloatFunction> opennessCombiner(LidBlockEntity lid) {
        return new DoubleBlockCombiner.Combiner<>() {
            @Override
            public Float2FloatFunction acceptDouble(ChestBlockEntity first, ChestBlockEntity second) {
                return partialTick -> Math.max(first.getOpenNess(partialTick), second.getOpenNess(partialTick));
            }

            @Override
            public Float2FloatFunction acceptSingle(ChestBlockEntity single) {
                return lid::getOpenNess;
            }
        };
    }
}
