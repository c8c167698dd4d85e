// Stand-in for the game's SignRenderState.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.properties.WoodType;

import org.joml.Matrix4f;

public class SignRenderState extends BlockEntityRenderState {
    public Object attachmentType;
    public SignTransformations transformations;
    public WoodType woodType;
    public SignText frontText;
    public SignText backText;
    public boolean isTextFilteringEnabled;
    public boolean drawOutline;

    /** Where the board and each side's text go. */
    public record SignTransformations(Matrix4f body, Matrix4f frontText, Matrix4f backText) {
    }
}
