package zako.opt.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.concurrent.atomic.AtomicBoolean;

import lombok.experimental.UtilityClass;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildBuffers;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.DefaultTerrainRenderPasses;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.material.Material;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.material.parameters.AlphaCutoffParameter;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.blockentity.AbstractSignRenderer;
import net.minecraft.client.renderer.blockentity.HangingSignRenderer;
import net.minecraft.client.renderer.blockentity.StandingSignRenderer;
import net.minecraft.client.renderer.blockentity.state.HangingSignRenderState;
import net.minecraft.client.renderer.blockentity.state.SignRenderState;
import net.minecraft.client.renderer.blockentity.state.StandingSignRenderState;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.data.AtlasIds;
import net.minecraft.util.ARGB;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.CeilingHangingSignBlock;
import net.minecraft.world.level.block.HangingSignBlock;
import net.minecraft.world.level.block.PlainSignBlock;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.WallHangingSignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;
import org.slf4j.LoggerFactory;

import zako.opt.feature.Features;
import zako.opt.mixin.block.AbstractSignRendererInvoker;
import zako.opt.text.SignTextMesh;

/**
 * Bakes a sign's model into the chunk mesh and queues its text for
 * {@link SignTextMesh}.
 */
@UtilityClass
public final class SignBoard {

    /** Cutout material the sign model is written into. */
    private static final Material CUTOUT =
            new Material(DefaultTerrainRenderPasses.CUTOUT, AlphaCutoffParameter.HALF, false);

    /** Latches the first failure so a broken bake is logged once and then skipped. */
    private static final AtomicBoolean FAILED = new AtomicBoolean();

    /**
     * Folds the sign's model into {@code buffers} from the renderer's own
     * model. Returns false when the sign is left to the vanilla renderer; the
     * text is only queued once the model is baked.
     */
    public static boolean bake(
            BlockEntity blockEntity, Object renderer, ChunkBuildBuffers buffers, LevelSlice level) {
        // Only signs drawn by an AbstractSignRenderer are baked, and only while the feature is on,
        // no shader pack is active, improved transparency is off (as SignTextMesh requires), no
        // earlier bake has failed, and SignBreakMixin has not marked the position as breaking.
        // Every other case stays with the vanilla renderer.
        if (blockEntity instanceof SignBlockEntity sign
                && renderer instanceof AbstractSignRenderer<?> signRenderer
                && Features.SIGN_CACHE.on
                && !Features.shaders()
                && !Minecraft.getInstance().gameRenderer.useImprovedTransparency()
                && !FAILED.get()
                && !BreakingSigns.POSITIONS.contains(blockEntity.getBlockPos().asLong())) {
            try {
                // emit returns false for a renderer it has no render state for, or for a sprite
                // missing from the atlas. In that case the text is not queued either.
                if (!emit(sign, renderer, buffers, level)) {
                    return false;
                }
            } catch (RuntimeException e) {
                // getAndSet lets exactly one caller log, even when several chunk builds fail at
                // the same moment.
                if (!FAILED.getAndSet(true)) {
                    LoggerFactory.getLogger("zakoopt").error(
                            "Baking signs into the chunk mesh failed, drawing them the vanilla way from now on", e);
                }
                // From here on FAILED is true, so the guard above sends every later sign to the
                // vanilla renderer.
                return false;
            }
            // The text is queued only after the model was written without error.
            return SignTextMesh.bake(sign, signRenderer);
        }
        return false;
    }

    /**
     * Builds the render state the renderer would read for this block state,
     * using the renderer's own transformation tables.
     */
    private static SignRenderState state(Object renderer, BlockState blockState) {
        // StandingSignRenderer draws both standing and wall signs. The block class chooses the
        // table: facing for wall signs, the 16-step rotation for free-standing ones.
        if (renderer instanceof StandingSignRenderer) {
            StandingSignRenderState state = new StandingSignRenderState();
            state.attachmentType = PlainSignBlock.getAttachmentPoint(blockState);
            state.transformations = blockState.getBlock() instanceof WallSignBlock
                    ? StandingSignRenderer.TRANSFORMATIONS.wallTransformation(blockState.getValue(WallSignBlock.FACING))
                    : StandingSignRenderer.TRANSFORMATIONS.freeTransformations(blockState.getValue(StandingSignBlock.ROTATION));
            return state;
        }
        if (renderer instanceof HangingSignRenderer) {
            HangingSignRenderState state = new HangingSignRenderState();
            state.attachmentType = HangingSignBlock.getAttachmentPoint(blockState);
            state.transformations = blockState.getBlock() instanceof WallHangingSignBlock
                    ? HangingSignRenderer.TRANSFORMATIONS.wallTransformation(blockState.getValue(WallHangingSignBlock.FACING))
                    : HangingSignRenderer.TRANSFORMATIONS.freeTransformations(blockState.getValue(CeilingHangingSignBlock.ROTATION));
            return state;
        }
        // Any other renderer subclass has no known state and falls back to vanilla.
        return null;
    }

    private static boolean emit(
            SignBlockEntity sign, Object renderer, ChunkBuildBuffers buffers, LevelSlice level) {
        BlockState blockState = sign.getBlockState();
        SignRenderState state = state(renderer, blockState);
        // getWoodType is only asked about blocks that really are SignBlocks.
        if (state == null || !(blockState.getBlock() instanceof SignBlock)) {
            return false;
        }
        state.woodType = SignBlock.getWoodType(blockState.getBlock());

        // The renderer's own model and texture; a sprite missing from the
        // block atlas leaves the sign to the vanilla renderer.
        var invoker = (AbstractSignRendererInvoker) renderer;
        TextureAtlas atlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS);
        TextureAtlasSprite sprite = atlas.getSprite(invoker.zakoopt$sprite(state.woodType).texture());
        if (sprite == atlas.missingSprite()) {
            return false;
        }
        ModelPart root = invoker.zakoopt$model(state).root();

        // Block and sky light at the sign's position.
        BlockPos pos = sign.getBlockPos();
        // One packed block/sky light value per sign, shared by every vertex.
        int light = LightCoordsUtil.pack(
                level.getBrightness(LightLayer.BLOCK, pos),
                level.getBrightness(LightLayer.SKY, pos));

        PoseStack pose = new PoseStack();
        // Chunk mesh positions are relative to the 16-block section. & 15 keeps the in-section
        // coordinate for negative coordinates too: x = -3 gives 13, x = 35 gives 3.
        pose.translate(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
        // Applies the same facing or rotation the renderer would apply to the body.
        pose.mulPose(state.transformations.body());

        // Written into the cutout pass with a half alpha cutoff.
        VertexConsumer out = buffers.get(CUTOUT).asFallbackVertexConsumer(CUTOUT, null);
        // Scratch vectors are reused for every polygon of this one sign. They are allocated per
        // call, so concurrent builds never share them.
        Vector3f normal = new Vector3f();
        Vector3f[] p = {new Vector3f(), new Vector3f(), new Vector3f(), new Vector3f()};
        float[] u = new float[4];
        float[] v = new float[4];

        root.visit(pose, (matrix, path, index, cube) -> {
            for (ModelPart.Polygon polygon : cube.polygons) {
                // Normals are taken through the part's own matrix so the shading follows the
                // sign's rotation.
                matrix.transformNormal(polygon.normal(), normal);
                float shade = lit(normal.x, normal.y, normal.z);
                // The back face is shaded with the flipped normal.
                float back = lit(-normal.x, -normal.y, -normal.z);
                // A constant color per face. The two faces of a polygon are
                // one quad turned over, so they share the same four corners
                // and only the color and the side differ.
                int color = ARGB.colorFromFloat(1.0F, shade, shade, shade);
                int backColor = ARGB.colorFromFloat(1.0F, back, back, back);
                ModelPart.Vertex[] vertices = polygon.vertices();
                // Sign model polygons are quads, so four corners are read.
                for (int i = 0; i < 4; i++) {
                    ModelPart.Vertex vertex = vertices[i];
                    matrix.pose().transformPosition(vertex.worldX(), vertex.worldY(), vertex.worldZ(), p[i]);
                    // Maps the model's 0..1 UV into this sprite's region of the block atlas.
                    u[i] = sprite.getU(vertex.u());
                    v[i] = sprite.getV(vertex.v());
                }
                // Front face, then the back face in reverse winding.
                for (int i = 0; i < 4; i++) {
                    out.addVertex(p[i].x, p[i].y, p[i].z)
                            .setColor(color)
                            .setUv(u[i], v[i])
                            .setLight(light)
                            .setNormal(normal.x, normal.y, normal.z);
                }
                // Walking the corners backwards flips the winding, so the back face points the
                // other way.
                for (int i = 3; i >= 0; i--) {
                    out.addVertex(p[i].x, p[i].y, p[i].z)
                            .setColor(backColor)
                            .setUv(u[i], v[i])
                            .setLight(light)
                            .setNormal(-normal.x, -normal.y, -normal.z);
                }
            }
        });
        return true;
    }

    /** Two-light directional shading for a normal, with an ambient floor of 0.4. */
    private static float lit(float x, float y, float z) {
        // Worked values: straight up (0,1,0) gives a = b = 0.8084, so 0.4 + 0.6 × 1.617 is clamped
        // to 1.0. Straight down gives 0.4. Facing +z (0,0,1) gives a = 0 and b = 0.566, so about
        // 0.74.
        float a = Math.max(0.0F, (0.2F * x + y - 0.7F * z) * 0.8084F);
        float b = Math.max(0.0F, (-0.2F * x + y + 0.7F * z) * 0.8084F);
        return Math.min(1.0F, 0.4F + 0.6F * (a + b));
    }
}
