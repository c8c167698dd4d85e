// Stand-in for the game's ChestRenderState: its material kinds.
package net.minecraft.client.renderer.blockentity.state;

public class ChestRenderState extends BlockEntityRenderState {
    public float open;

    public enum ChestMaterialType { REGULAR, TRAPPED, CHRISTMAS, ENDER_CHEST }
}
