package zako.opt.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.minecraft.client.model.Beside;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;

import zako.opt.Game;
import zako.opt.Merged;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.entity.ModelFeatureRendererMixin;

/** Models of the entity pass written by worker threads into their buffer while parallel_models is on (run with 4 cores). */
@Tag("four-cores")
class ParallelModelsTest {
    @TempDir
    Path dir;

    /** The pass around the model submits, as the game's model renderer runs it. */
    static Method open, close;

    @BeforeAll
    static void merge() throws Exception {
        open = ModelFeatureRendererMixin.class.getDeclaredMethod("zakoopt$open", CallbackInfo.class);
        close = ModelFeatureRendererMixin.class.getDeclaredMethod("zakoopt$close", CallbackInfo.class);
        open.setAccessible(true);
        close.setAccessible(true);
        Merged.define(PoseStack.class, "com.mojang.blaze3d.vertex.ByteBufferBuilder", "zako.opt.mixin.gl.ByteBufferBuilderAccessor");
        Merged.define(PoseStack.class, "com.mojang.blaze3d.vertex.BufferBuilder", "zako.opt.mixin.gl.BufferBuilderReserveMixin");
        Merged.define(Beside.class, "net.minecraft.client.model.Model", "zako.opt.mixin.entity.ModelParallelMixin");
    }

    /** An entity buffer, in a small memory that has to grow and move while it is written. */
    private static VertexConsumer builder() throws Exception {
        Object bytes = Class.forName("com.mojang.blaze3d.vertex.ByteBufferBuilder").getConstructor(int.class).newInstance(256);
        return (VertexConsumer) Class.forName("com.mojang.blaze3d.vertex.BufferBuilder")
                .getConstructor(bytes.getClass(), VertexFormat.Mode.class, VertexFormat.class).newInstance(bytes, VertexFormat.Mode.QUADS, EntityFormat.FORMAT);
    }

    /** The game builds the buffer; the hook at the head of build syncs the pool's models in. */
    private static byte[] built(VertexConsumer builder) throws Exception {
        var mesh = (MeshData) builder.getClass().getMethod("build").invoke(builder);
        byte[] bytes = new byte[mesh.vertexBuffer().remaining()];
        mesh.vertexBuffer().get(bytes);
        return bytes;
    }

    /** The game draws a model (a Model, not named here so that it loads after the merge): the call is offered to the pool first; returns whether the pool took it. */
    private static boolean draw(Object model, double x, VertexConsumer consumer) throws Exception {
        var pose = new PoseStack();
        pose.translate(x, 64, 0);
        Method hook = Model.class.getDeclaredMethod("zakoopt$parallel", PoseStack.class, VertexConsumer.class, int.class, int.class,
                int.class, CallbackInfo.class);
        hook.setAccessible(true);
        var ci = new CallbackInfo("renderToBuffer", true);
        hook.invoke(model, pose, consumer, 15 << 20, 0, 0xFFC0A080, ci);
        if (!ci.isCancelled()) ((Model) model).renderToBuffer(pose, consumer, 15 << 20, 0, 0xFFC0A080);
        return ci.isCancelled();
    }

    /** A model pass with the entities at these places, and a vertex of the game's own after each. */
    private static byte[] pass(Object model, boolean open, double... places) throws Exception {
        var buffer = builder();
        if (open) ParallelModelsTest.open.invoke(new ModelFeatureRendererMixin(), (Object) null);
        for (double x : places) {
            assertTrue(open == draw(model, x, buffer));
            buffer.addVertex((float) x, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0);
        }
        if (open) close.invoke(new ModelFeatureRendererMixin(), (Object) null);
        return built(buffer);
    }

    @Test
    void workersWriteTheSameBytesAsTheSerialPath() throws Exception {
        new Game(dir);
        assertTrue(Features.PARALLEL_MODELS.on);
        Object model = new Model(new ModelPart(List.of(), Map.of("body", ModelPart.box(4, 0, 2, 12, 12, 6),
                "head", ModelPart.box(4, 12, 0, 12, 20, 8))));
        double[] places = {0, 1.5, -3, 7, 2.25, 11, -6, 4};
        assertArrayEquals(pass(model, false, places), pass(model, true, places));

        // A hidden part, with its children, and a part that skips its draw are left out, as the game's draw leaves them.
        var hidden = new ModelPart(List.of(), Map.of("arm", ModelPart.box(0, 0, 0, 4, 12, 4)));
        hidden.visible = false;
        var skipped = ModelPart.box(0, 0, 0, 4, 4, 4);
        skipped.skipDraw = true;
        Object parted = new Model(new ModelPart(List.of(), Map.of("body", ModelPart.box(4, 0, 2, 12, 12, 6), "hidden", hidden,
                "skipped", skipped)));
        byte[] drawn = pass(parted, true, places);
        assertArrayEquals(pass(parted, false, places), drawn);
        assertEquals(places.length * (24 + 1) * EntityFormat.FORMAT.getVertexSize(), drawn.length);

        // A buffer built while the pass is still open gets its models first.
        var serial = builder();
        assertFalse(draw(model, 3, serial));
        var buffer = builder();
        open.invoke(new ModelFeatureRendererMixin(), (Object) null);
        assertTrue(draw(model, 3, buffer));
        assertArrayEquals(built(serial), built(buffer));
        close.invoke(new ModelFeatureRendererMixin(), (Object) null);

        // Off the render thread and with the feature off, the model is drawn in place.
        assertFalse(CompletableFuture.supplyAsync(() -> {
            try {
                return draw(model, 0, builder());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).join());
        Features.PARALLEL_MODELS.value = false;
        ZakoOptConfig.save();
        assertFalse(draw(model, 0, builder()));
    }
}
