// Stand-in for the game's ModelBlockRenderer, with the render form that Fabric API adds: it writes a
// one-variant model's faces into the solid layer, lit and tinted as given.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.BlockStateModel;
import net.minecraft.client.renderer.block.model.SingleVariant;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public class ModelBlockRenderer {
    public int renders;

    public void render(BlockAndTintGetter level, BlockStateModel model, BlockState state, BlockPos pos, PoseStack poseStack,
            MultiBufferSource buffers, boolean cull, long seed, int overlay) {
        // Only one-cube variants are drawn, and every vertex goes to the solid layer white at
        // light 0, ignoring level, state, cull, seed and overlay; the game lights and tints each
        // quad.
        if (!(model instanceof SingleVariant variant)) return;
        renders++;
        var out = buffers.getBuffer(RenderType.SOLID);
        var p = new Vector3f();
        variant.part().visit(poseStack, (pose, path, index, cube) -> {
            for (ModelPart.Polygon polygon : cube.polygons)
                for (ModelPart.Vertex v : polygon.vertices()) {
                    pose.pose().transformPosition(v.worldX(), v.worldY(), v.worldZ(), p);
                    out.addVertex(p.x, p.y, p.z).setColor(-1).setUv(v.u(), v.v()).setLight(0).setNormal(polygon.normal().x,
                            polygon.normal().y, polygon.normal().z);
                }
        });
    }
}
