// Stand-in for the game's Model: a model with one root part.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class Model {
    public static class Simple extends Model {
        private final ModelPart root;

        public Simple(ModelPart root) {
            this.root = root;
        }

        public ModelPart root() {
            return root;
        }
    }
}
