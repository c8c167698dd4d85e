// Stand-in for the game's SingleVariant: a model of one cube.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.model.geom.ModelPart;

public record SingleVariant(ModelPart part) implements BlockStateModel {
}
