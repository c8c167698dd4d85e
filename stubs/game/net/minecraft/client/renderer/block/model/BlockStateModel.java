// Stand-in for the game's BlockStateModel.
package net.minecraft.client.renderer.block.model;

public interface BlockStateModel {
}
