package zako.opt.gl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.caffeinemc.mods.sodium.client.render.chunk.ChunkRenderMatrices;
import net.caffeinemc.mods.sodium.client.render.chunk.data.SectionRenderDataStorage;
import net.caffeinemc.mods.sodium.client.render.chunk.lists.ChunkRenderList;
import net.caffeinemc.mods.sodium.client.render.chunk.lists.ChunkRenderListIterable;
import net.caffeinemc.mods.sodium.client.render.chunk.region.RenderRegion;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.DefaultTerrainRenderPasses;
import net.caffeinemc.mods.sodium.client.render.viewport.CameraTransform;
import net.caffeinemc.mods.sodium.client.util.iterator.ByteIterator;
import net.minecraft.client.Minecraft;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.gl.SodiumOcclusionCullMixin;

/** Sodium's terrain sections culled against the CPU depth of the ground while occlusion_cull is on. */
class OcclusionCullTest {
    @TempDir
    Path dir;

    /** Underground below the camera's view (y 16 to 31) and in the open above the ground (y 64 to 79), 90 blocks ahead. */
    static final int UNDERGROUND = 2 << 3, OPEN = 2 << 3 | 3 << 6;
    static final RenderRegion REGION = new RenderRegion(0, 1, -8, Map.of(DefaultTerrainRenderPasses.SOLID, new SectionRenderDataStorage(4)));
    static final ChunkRenderListIterable LISTS = reverse -> List.of(new ChunkRenderList(REGION, UNDERGROUND, OPEN)).iterator();
    static final CameraTransform CAMERA = new CameraTransform(8, 70, 8);
    // Looking north (-z), 10 degrees down.
    static final ChunkRenderMatrices MATRICES = new ChunkRenderMatrices(new Matrix4f().perspective((float) Math.toRadians(70), 16 / 9F, 0.05F, 1000),
            new Matrix4f().rotateX((float) Math.toRadians(10)));

    private static Object hook(String name, Object... args) throws Exception {
        for (Method m : SodiumOcclusionCullMixin.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(m.getParameterTypes()[0] == CallbackInfo.class ? new SodiumOcclusionCullMixin() : null, args);
            }
        }
        throw new AssertionError(name);
    }

    /** One terrain frame as Sodium draws it: the solid pass with its sections, then the cutout pass; returns the solid sections drawn. */
    static List<Integer> frame() throws Exception {
        var ci = new CallbackInfo("render", false);
        hook("zakoopt$begin", ci, DefaultTerrainRenderPasses.SOLID, CAMERA, MATRICES);
        var drawn = new ArrayList<Integer>();
        var sections = (ByteIterator) hook("zakoopt$skipHidden", LISTS.iterator(false).next().sectionsWithGeometryIterator(false), REGION);
        while (sections.hasNext()) drawn.add(sections.nextByteAsInt());
        hook("zakoopt$test", ci, MATRICES, LISTS, DefaultTerrainRenderPasses.SOLID, CAMERA);
        hook("zakoopt$begin", ci, DefaultTerrainRenderPasses.CUTOUT, CAMERA, MATRICES);
        hook("zakoopt$test", ci, MATRICES, LISTS, DefaultTerrainRenderPasses.CUTOUT, CAMERA);
        return drawn;
    }

    @Test
    void aSectionUnderTheGroundIsHiddenAndOneInTheOpenIsDrawn() throws Exception {
        var game = new Game(dir, "sodium");
        game.act("key 41", "world");
        var level = Minecraft.getInstance().level;
        // Stone up to y 63 for 8 chunks around.
        for (int x = -8; x < 8; x++) {
            for (int z = -8; z < 8; z++) {
                level.getChunkSource().chunks.put(ChunkPos.asLong(x, z), new LevelChunk(new LevelChunkSection[0],
                        pos -> (pos.getY() < 64 ? Block.STONE : Block.AIR).defaultBlockState()));
            }
        }
        System.setProperty("zakoopt.occlusion_cull.cpu", "true");
        assertEquals(List.of(UNDERGROUND, OPEN), frame());

        // The debug line counts the culled sections, once a second while the debug screen is shown.
        game.act("key 60");
        Features.OCCLUSION_CULL.value = true;
        ZakoOptConfig.save();
        assertEquals(List.of(OPEN), frame());
        Thread.sleep(1100);
        frame();
        String debug = game.act("frames 1", "screen");
        assertTrue(debug.contains("Occlusion CPU[groups 2304 planes 2304 missing 0 covered "), debug);
        assertTrue(debug.contains(": 50% of triangles culled (1 of 2 sections); "), debug);

        // Another world, its chunks not loaded yet: the last world's ground hides nothing.
        game.act("leave", "world");
        assertEquals(List.of(UNDERGROUND, OPEN), frame());
    }
}
