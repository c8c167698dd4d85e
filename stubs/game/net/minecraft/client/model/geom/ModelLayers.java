// Stand-in for the game's ModelLayers: the chest layers.
package net.minecraft.client.model.geom;

public final class ModelLayers {
    public static final ModelLayerLocation CHEST = new ModelLayerLocation("chest"),
            DOUBLE_CHEST_LEFT = new ModelLayerLocation("double_chest_left"),
            DOUBLE_CHEST_RIGHT = new ModelLayerLocation("double_chest_right");
}
