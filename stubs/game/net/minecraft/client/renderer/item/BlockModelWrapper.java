// Stand-in for the game's BlockModelWrapper: an item model that lists its baked quads each update.
package net.minecraft.client.renderer.item;

import java.util.ArrayList;
import java.util.List;

public class BlockModelWrapper {
    public final List<Object> baked = new ArrayList<>();

    public void update(List<Object> quads) {
        quads.addAll(baked);
    }
}
