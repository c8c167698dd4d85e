// Stand-in for the game's BlockState: its block and property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState {
    private final Block block;
    private final boolean solid;
    private final Map<Property<?>, Object> values = new HashMap<>();

    public BlockState(Block block, boolean solid) {
        this.block = block;
        this.solid = solid;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isSolidRender() {
        return solid;
    }

    public long getSeed(net.minecraft.core.BlockPos pos) {
        return pos.asLong() * 3129871L;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    /**
     * A property exists here only once set, so an unset one gives null; the game throws for a
     * property its block lacks.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Property<T> property) {
        return (T) values.get(property);
    }

    public <T> BlockState setValue(Property<T> property, T value) {
        var state = new BlockState(block, solid);
        state.values.putAll(values);
        state.values.put(property, value);
        return state;
    }
}
