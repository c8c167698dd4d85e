// Stand-in for the game's EntityModelSet: each layer is one box, a chest body.
package net.minecraft.client.model.geom;

public class EntityModelSet {
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        return ModelPart.box(1, 0, 1, 15, 14, 15);
    }
}
