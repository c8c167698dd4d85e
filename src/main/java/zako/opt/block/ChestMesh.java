/*
 * Writes closed chest models as plain quads into the cutout buffer of a Sodium chunk section, so
 * that they render as terrain. The baked model parts are kept in a volatile record and rebuilt
 * only when a different renderer object is passed. bake returns false without emitting anything
 * when the chest's sprite is missing from the block atlas. dirty marks the chest's section for a
 * rebuild.
 */
package zako.opt.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import lombok.experimental.UtilityClass;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildBuffers;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.DefaultTerrainRenderPasses;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.material.Material;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.material.parameters.AlphaCutoffParameter;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.data.AtlasIds;
import net.minecraft.util.ARGB;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.joml.Vector3f;

import zako.opt.mixin.block.ChestRendererInvoker;

// Emits closed chest models into a Sodium chunk section's cutout buffer.
@UtilityClass
public class ChestMesh {
    /**
     * Alpha-tested terrain pass with a half cutoff.
     */
    private static final Material CUTOUT = new Material(DefaultTerrainRenderPasses.CUTOUT, AlphaCutoffParameter.HALF, false);

    // Rebuilt when the chest renderer changes; read from chunk build threads.
    private static volatile Models models;

    public static boolean bake(BlockEntity blockEntity, Object renderer, ChunkBuildBuffers buffers, LevelSlice level) {
        Models m = models;
        // Concurrent build threads may each create a Models; each uses its own local m, and the
        // last write wins.
        if (m == null || m.owner != renderer) {
            models = m = new Models(renderer, ChestRenderer.xmasTextures(), layer(ModelLayers.CHEST),
                    layer(ModelLayers.DOUBLE_CHEST_LEFT), layer(ModelLayers.DOUBLE_CHEST_RIGHT));
        }

        BlockState state = blockEntity.getBlockState();
        // A state without the TYPE property is treated as a single chest.
        ChestType type = state.hasProperty(ChestBlock.TYPE) ? state.getValue(ChestBlock.TYPE) : ChestType.SINGLE;

        TextureAtlas atlas = Minecraft.getInstance().getAtlasManager().getAtlasOrThrow(AtlasIds.BLOCKS);
        TextureAtlasSprite sprite = atlas.getSprite(
                Sheets.chooseSprite(ChestRendererInvoker.zakoopt$material(blockEntity, m.xmas), type).texture());
        // A missing sprite returns false, which ChestBake.bake records as NONE.
        if (sprite == atlas.missingSprite()) return false;

        BlockPos pos = blockEntity.getBlockPos();
        // Light is sampled once at the chest's position and shared by all its vertices.
        int light = LightCoordsUtil.pack(
                level.getBrightness(LightLayer.BLOCK, pos),
                level.getBrightness(LightLayer.SKY, pos));

        PoseStack poseStack = new PoseStack();
        // Masking with 15 gives section-local coordinates. For example, x = -3 lies in the section
        // starting at -16 and maps to 13.
        poseStack.translate(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
        poseStack.mulPose(ChestRenderer.modelTransformation(state.getValue(ChestBlock.FACING)));

        VertexConsumer out = buffers.get(CUTOUT).asFallbackVertexConsumer(CUTOUT, null);
        Vector3f normal = new Vector3f();
        Vector3f p = new Vector3f();

        // LEFT and RIGHT select the matching half of the double chest model.
        ModelPart part = type == ChestType.LEFT ? m.left : type == ChestType.RIGHT ? m.right : m.single;
        part.visit(poseStack, (pose, name, index, cube) -> {
            for (ModelPart.Polygon polygon : cube.polygons) {
                pose.transformNormal(polygon.normal(), normal);
                // Directional face shading: 0.5 bottom, 0.6 and 0.8 on the sides, 1.0 top.
                float shade = Math.min(normal.x * normal.x * 0.6F
                        + normal.z * normal.z * 0.8F
                        + normal.y * normal.y * (normal.y > 0.0F ? 1.0F : 0.5F), 1.0F);
                int color = ARGB.colorFromFloat(1.0F, shade, shade, shade);

                for (ModelPart.Vertex v : polygon.vertices()) {
                    pose.pose().transformPosition(v.worldX(), v.worldY(), v.worldZ(), p);
                    out.addVertex(p.x, p.y, p.z)
                            .setColor(color)
                            .setUv(sprite.getU(v.u()), sprite.getV(v.v()))
                            .setLight(light)
                            .setNormal(normal.x, normal.y, normal.z);
                }
            }
        });

        return true;
    }

    public static void dirty(BlockPos pos) {
        int x = SectionPos.blockToSectionCoord(pos.getX());
        int y = SectionPos.blockToSectionCoord(pos.getY());
        int z = SectionPos.blockToSectionCoord(pos.getZ());
        // This marks a single-section range, and it needs a loaded client level.
        Minecraft.getInstance().level.setSectionRangeDirty(x, y, z, x, y, z);
    }

    // Bakes a fresh model part for the layer.
    private static ModelPart layer(ModelLayerLocation location) {
        // Each call builds a new part; this runs only when Models is rebuilt.
        return Minecraft.getInstance().getEntityModels().bakeLayer(location);
    }

    // owner: the renderer these parts were built for.
    private record Models(Object owner, boolean xmas, ModelPart single, ModelPart left, ModelPart right) {}
}
