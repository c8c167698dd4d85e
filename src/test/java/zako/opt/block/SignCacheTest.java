/*
 * Checks that signs are baked into Sodium's section mesh while their text is drawn from kept
 * meshes. A game is started once for the class, with the sign renderer's invoker merged in before
 * any renderer loads. ChestMeshTest.meshed returns the block entities left to the vanilla
 * renderer, so an empty list means the sign was baked. frame() arms SignTextMesh and draws it into
 * a fresh RenderPass, returning that frame's draws. The second test weaves SignBreakMixin into a
 * level of its own to follow a break whose end arrives after its sign is gone.
 */
package zako.opt.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import com.mojang.renderpearl.api.commands.RenderPass;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.properties.WoodType;

import zako.opt.Game;
import zako.opt.Merged;
import zako.opt.mixin.block.SodiumChestMeshMixin;
import zako.opt.text.SignTextMesh;

/** Signs baked into Sodium's section mesh, their text kept as ready meshes until it changes or the sign goes. */
class SignCacheTest {
    @TempDir
    static Path dir;
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        // AbstractSignRendererInvoker exposes the board's model and sprite; merged before any sign renderer loads.
        Merged.invoker(BlockEntityRenderer.class, "net.minecraft.client.renderer.blockentity.AbstractSignRenderer",
                SodiumChestMeshMixin.class, "zako.opt.mixin.block.AbstractSignRendererInvoker");
        game = new Game(dir, "sodium");
        game.act("key 41", "world");
    }

    /**
     * Totals the index counts of every draw in a frame. In the test, six indices go with each
     * character: "Hi" gives 2 * 6 and "Hello" gives 5 * 6.
     */
    private static int drawn(List<RenderPass.Draw> draws) {
        return draws.stream().mapToInt(RenderPass.Draw::indexCount).sum();
    }

    /**
     * A new RenderPass each time, so the list holds only this frame's draws.
     */
    private static List<RenderPass.Draw> frame() {
        // SignTextArmMixin arms at the start of the level render, SignTextDrawMixin draws after the translucent work.
        SignTextMesh.arm();
        var pass = new RenderPass();
        SignTextMesh.draw(pass);
        return pass.draws;
    }

    @Test
    void aSignIsBakedAndItsTextDrawnUntilItChangesAndIsRemoved() throws Exception {
        var level = game.main.mc.level;
        var pos = new BlockPos(3, 64, 3);
        var sign = new SignBlockEntity(pos, new StandingSignBlock(WoodType.OAK).defaultBlockState().setValue(StandingSignBlock.ROTATION, 0));
        sign.setLevel(level);
        sign.setText(new SignText("Hi", "", "", ""), true);
        level.blockEntities.put(pos, sign);
        BlockEntityRenderer<?> renderer = new CapturingSignRenderer();
        game.main.mc.getBlockEntityRenderDispatcher().renderers.put(SignBlockEntity.class, renderer);

        var buffers = new ChunkBuildBuffers();
        // The empty list shows the chunk mesh took the sign rather than leaving it to the vanilla
        // renderer.
        assertTrue(ChestMeshTest.meshed(buffers, sign).isEmpty());
        // The board: one box, each face also drawn from behind.
        assertEquals(48, buffers.builders.values().iterator().next().vertices.size());

        // Kept so that, once the text changes, this mesh's vertices can be checked as closed.
        var first = frame();
        assertEquals(2 * 6, drawn(first));
        // Unchanged text gives the same 12 indices again, from the kept mesh.
        assertEquals(2 * 6, drawn(frame()));

        sign.setText(new SignText("Hello", "", "", ""), true);
        // The mesh follows the new text only after changed is called: the next frame draws
        // "Hello", 30 indices.
        SignTextMesh.changed(sign);
        assertEquals(5 * 6, drawn(frame()));
        // The replaced mesh's vertices are closed, not left open alongside the new one.
        assertTrue(first.getFirst().vertices().closed);

        sign.setRemoved();
        SignTextMesh.remove(pos);
        // After remove, nothing is drawn for that position.
        assertTrue(frame().isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    void aSignBrokenToTheEndLeavesNoMarkSoOnePlacedThereIsBaked() throws Exception {
        // SignBreakMixin woven into a level of its own.
        Class<?> levels = Merged.load("net.minecraft.client.multiplayer.ClientLevel", "zako.opt.mixin.block.SignBreakMixin");
        // The woven class is built through its String constructor, here named "breaking".
        Object level = levels.getConstructor(String.class).newInstance("breaking");
        var entities = (Map<BlockPos, Object>) levels.getField("blockEntities").get(level);
        // Called as the game does, with a breaker id, the position and a progress value.
        var progress = levels.getMethod("destroyBlockProgress", int.class, BlockPos.class, int.class);
        game.main.mc.getBlockEntityRenderDispatcher().renderers.put(SignBlockEntity.class, new CapturingSignRenderer());
        var pos = new BlockPos(5, 64, 3);
        var state = new StandingSignBlock(WoodType.OAK).defaultBlockState().setValue(StandingSignBlock.ROTATION, 0);
        var broken = new SignBlockEntity(pos, state);
        entities.put(pos, broken);
        // A break at stage 5 is in progress at pos for breaker 1.
        progress.invoke(level, 1, pos, 5);
        // While it breaks, the sign is left to the vanilla renderer.
        assertEquals(List.of(broken), ChestMeshTest.meshed(new ChunkBuildBuffers(), broken));
        // The sign is gone before the break's end arrives.
        entities.remove(pos);
        // A progress of -1 ends breaker 1's break, arriving after the sign has already left the
        // map.
        progress.invoke(level, 1, pos, -1);
        var placed = new SignBlockEntity(pos, state);
        // A new sign at the same position is baked, which shows the ended break left nothing
        // behind for that position.
        assertTrue(ChestMeshTest.meshed(new ChunkBuildBuffers(), placed).isEmpty());
    }
}
