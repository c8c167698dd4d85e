/*
 * Drives the moving-block render hook directly, under a fresh game with Sodium, checking that a
 * piston's block is walked once and then replayed. Each frame submits one stone block at a
 * different x, and the hook takes the submit out of the frame when it handles it. One dispatcher
 * and one buffer source are shared by both frames, so the render count and the solid mesh add up
 * across them. Once the feature is off and the config saved, the hook leaves the submit for the
 * game's own path.
 */
package zako.opt.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Path;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.block.BlockFeatureRendererMixin;

/** A piston's moving block: its model is walked once, then its vertices are replayed at the new pose. */
class MovingBlockCacheTest {
    @TempDir
    Path dir;

    /**
     * Builds a frame holding a single moving stone block at (5, 64, 5), posed by a translation to
     * (x, 64, 5), with its random seed position taken from the block position.
     */
    private static SubmitNodeCollection pushed(float x) {
        var state = new MovingBlockRenderState();
        state.blockState = Block.STONE.defaultBlockState();
        state.blockPos = new BlockPos(5, 64, 5);
        state.randomSeedPos = state.blockPos;
        var collection = new SubmitNodeCollection();
        collection.getMovingBlockSubmits().add(new SubmitNodeStorage.MovingBlockSubmit(new Matrix4f().translation(x, 64, 5), state));
        return collection;
    }

    @Test
    void theBlockMeshIsCapturedOnceAndReplayedAtEachPose() throws Exception {
        new Game(dir, "sodium");
        // The handler is private, so it is looked up by name and full parameter list and then
        // opened for the call.
        Method render = BlockFeatureRendererMixin.class.getDeclaredMethod("zakoopt$cachedMovingBlocks", SubmitNodeCollection.class,
                MultiBufferSource.BufferSource.class, BlockRenderDispatcher.class, OutlineBufferSource.class, CallbackInfo.class);
        render.setAccessible(true);
        // The buffer source makes each render type its own BufferBuilder, with the type's mode and
        // format over a 256-byte ByteBufferBuilder, so both frames' solid vertices end up in one
        // builder.
        var buffers = new MultiBufferSource.BufferSource(type -> new BufferBuilder(new ByteBufferBuilder(256), type.mode(), type.format()));
        // Kept outside the loop so that the model renderer's render counter spans both frames.
        var dispatcher = new BlockRenderDispatcher();
        for (float x : new float[] {5.25F, 5.5F}) {
            var frame = pushed(x);
            render.invoke(new BlockFeatureRendererMixin(), frame, buffers, dispatcher, null, new CallbackInfo("render", false));
            assertTrue(frame.getMovingBlockSubmits().isEmpty());
        }
        // Two poses but one model walk: the second frame is served from the vertices captured in
        // the first.
        assertEquals(1, dispatcher.getModelRenderer().renders);
        try (var mesh = ((BufferBuilder) buffers.getBuffer(RenderType.SOLID)).build()) {
            // 24 vertices per pose across two poses. The first pose starts at byte 0 and the
            // second at 24 strides.
            assertEquals(48, mesh.drawState().vertexCount());
            ByteBuffer bytes = mesh.vertexBuffer();
            int stride = VertexFormat.BLOCK.getVertexSize();
            // The first face's first corner sits at the block's origin: moved to x 5.25, then 5.5.
            assertEquals(5.25F, bytes.getFloat(0), 1e-6);
            // Byte 24 * stride is the first corner of the second pose, so its x reads 5.5.
            assertEquals(5.5F, bytes.getFloat(24 * stride), 1e-6);
            assertEquals(15 << 20, bytes.getInt(24 * stride + VertexFormat.BLOCK.getOffset(
                    com.mojang.renderpearl.api.vertex.VertexFormatElement.UV2)));
        }
        // With the feature off, the hook must hand the frame back untouched, which is why the
        // single submit is still there afterwards.
        Features.MOVING_BLOCK_CACHE.value = false;
        ZakoOptConfig.save();
        var frame = pushed(6);
        render.invoke(new BlockFeatureRendererMixin(), frame, buffers, dispatcher, null, new CallbackInfo("render", false));
        assertEquals(1, frame.getMovingBlockSubmits().size());
    }
}
