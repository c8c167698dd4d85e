// Stand-in for the game's sign renderer: the board's model and sprite, and each side's four lines
// submitted as text.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.blockentity.state.SignRenderState;
import net.minecraft.client.renderer.blockentity.state.StandingSignRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.model.sprite.SpriteId;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractSignRenderer<S extends SignRenderState> implements BlockEntityRenderer<SignBlockEntity> {
    private final Model.Simple model = new Model.Simple(ModelPart.box(0, 8, 7, 16, 16, 9));

    /**
     * Always true in this stub; the game's default checks the camera's distance against a view
     * range.
     */
    @Override
    public boolean shouldRender(SignBlockEntity blockEntity, Vec3 cameraPos) {
        return true;
    }

    @Override
    public BlockEntityRenderState createRenderState() {
        // Hanging signs get a standing state here too; the game makes each renderer's own state
        // type.
        return new StandingSignRenderState();
    }

    @Override
    public void extractRenderState(BlockEntity blockEntity, BlockEntityRenderState state, float partialTick, Vec3 camera,
            ModelFeatureRenderer.CrumblingOverlay crumbling) {
        var sign = (SignBlockEntity) blockEntity;
        var s = (SignRenderState) state;
        s.blockPos = sign.getBlockPos();
        s.frontText = sign.getFrontText();
        s.backText = sign.getBackText();
        s.transformations = StandingSignRenderer.TRANSFORMATIONS.freeTransformations(0);
    }

    @Override
    public void submit(BlockEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        var s = (SignRenderState) state;
        // Only the text is submitted, both sides with the same pose and no per-side transform; the
        // game also submits the board model.
        submitSignText(s, poseStack, collector, s.frontText);
        submitSignText(s, poseStack, collector, s.backText);
    }

    private void submitSignText(SignRenderState state, PoseStack poseStack, SubmitNodeCollector collector, SignText text) {
        var font = Minecraft.getInstance().font;
        for (int i = 0; i < text.lines.length; i++) {
            var line = FormattedCharSequence.forward(text.lines[i]);
            collector.submitText(poseStack, -font.width(line) / 2F, i * 10 - 20, line, false, Font.DisplayMode.POLYGON_OFFSET,
                    state.lightCoords, text.getColor().getTextColor(), 0, text.hasGlowingText() ? 0xFFFFFFFF : 0);
        }
    }

    private Model.Simple getSignModel(SignRenderState state) {
        return model;
    }

    private SpriteId getSignSprite(WoodType type) {
        return new SpriteId(Identifier.fromNamespaceAndPath("minecraft", "entity/signs/" + type.name()));
    }
}
