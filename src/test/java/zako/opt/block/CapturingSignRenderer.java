/*
 * Replaces the sign renderer's submit so each of the four front lines goes straight to
 * SignTextMesh.line with the pose's matrix, the state's light and the front text colour, without
 * the collector.
 */
package zako.opt.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.StandingSignRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.blockentity.state.SignRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.FormattedCharSequence;

import zako.opt.text.SignTextMesh;

/** The sign renderer with SignTextBakeMixin's capture in place: each line it submits is recorded. */
public final class CapturingSignRenderer extends StandingSignRenderer {
    @Override
    public void submit(BlockEntityRenderState state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        var s = (SignRenderState) state;
        for (int i = 0; i < 4; i++)
            SignTextMesh.line(pose.last().pose(), 0, i * 10, FormattedCharSequence.forward(s.frontText.lines[i]), s.lightCoords,
                    s.frontText.getColor().getTextColor(), 0);
    }
}
