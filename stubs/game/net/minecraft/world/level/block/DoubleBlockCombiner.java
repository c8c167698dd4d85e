// Stand-in for the game's DoubleBlockCombiner: a block seen alone or with the other half of its pair.
package net.minecraft.world.level.block;

public final class DoubleBlockCombiner {
    public interface NeighborCombineResult<S> {
        <T> T apply(Combiner<? super S, T> combiner);
    }

    public interface Combiner<S, T> {
        T acceptDouble(S first, S second);

        T acceptSingle(S single);
    }
}
