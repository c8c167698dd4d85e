// Stand-in for the game's SubmitNodeCollection: the submits of one order.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public class SubmitNodeCollection {
    private final List<SubmitNodeStorage.MovingBlockSubmit> movingBlocks = new ArrayList<>();

    public List<SubmitNodeStorage.MovingBlockSubmit> getMovingBlockSubmits() {
        return movingBlocks;
    }
}
