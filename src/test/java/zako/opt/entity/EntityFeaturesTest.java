/*
 * Exercises the entity and particle hooks one at a time, calling each handler the way its
 * injection point would. Some handlers run on a mixin instance built directly. Others run on a
 * game class merged with its mixin through Merged.load, so that shadowed fields are real. Wrapped
 * originals are Operation lambdas that either count their calls or compute the game's own answer,
 * letting each test compare the hook with the path it replaces. Several tests turn a feature off
 * and save the config to see the hook step aside. One Sodium game is started for the whole class.
 */
package zako.opt.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import net.minecraft.client.Camera;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Position;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.AmbientParticleSettings;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.phys.Vec3;

import zako.opt.Game;
import zako.opt.Merged;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.entity.CustomSubmitPosePoolMixin;
import zako.opt.mixin.entity.EntityLightProbeMixin;
import zako.opt.mixin.entity.ItemQuadListMixin;
import zako.opt.mixin.entity.LivingEntityRendererChecksMixin;
import zako.opt.mixin.entity.SubmitNodeStorageMixin;
import zako.opt.mixin.entity.ModelPartChildrenMixin;
import zako.opt.mixin.entity.ModelPartFastMixin;
import zako.opt.mixin.entity.LivingEntityLodMixin;
import zako.opt.mixin.entity.SubmitPosePoolMixin;
import zako.opt.mixin.particle.ClientChunkCacheBiomesMixin;
import zako.opt.mixin.particle.ClientLevelAmbientMixin;
import zako.opt.mixin.particle.ParticleEngineLodMixin;

/** The entity and particle hooks, each through the handler the game would call. */
@SuppressWarnings("unchecked")
class EntityFeaturesTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() {
        new Game(dir, "sodium");
    }

    /**
     * Returns the first declared method with that name, whatever its parameters, so handler names
     * are looked up as unique within a mixin. An unknown name fails with the name as its message.
     */
    private static Method handler(Class<?> mixin, String name) {
        for (Method m : mixin.getDeclaredMethods())
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m;
            }
        throw new AssertionError(name);
    }

    @Test
    void restingItemsSkipTheirTickButEveryTwentiethAndStillAge() throws Exception {
        // ItemEntityRestMixin merged into the game's ItemEntity, as Mixin would.
        Class<?> items = Merged.load("net.minecraft.world.entity.item.ItemEntity", "zako.opt.mixin.entity.ItemEntityRestMixin");
        // Handlers of the merged class are looked up on the merged class itself, not on the mixin.
        Method rest = handler(items, "zakoopt$rest");
        // One item is built still and one falling at 0.5 per tick, both on their own client level.
        Object resting = items.getConstructors()[0].newInstance(new ClientLevel("world"), true, Vec3.ZERO);
        Object falling = items.getConstructors()[0].newInstance(new ClientLevel("world"), false, new Vec3(0, -0.5, 0));
        int full = 0;
        // Over ticks 0 to 39, only ticks 0 and 20 are let through in full, hence the 2 below.
        for (int tick = 0; tick < 40; tick++) {
            // The level counts the tick, then ticks the entity.
            items.getField("tickCount").setInt(resting, tick);
            var ci = new CallbackInfo("tick", true);
            rest.invoke(resting, ci);
            if (!ci.isCancelled()) {
                full++;
                items.getMethod("tick").invoke(resting);
            }
            var moving = new CallbackInfo("tick", true);
            rest.invoke(falling, moving);
            // A moving item is never held back.
            assertTrue(!moving.isCancelled());
        }
        assertEquals(2, full);
        // The age still reaches 40 although tick ran in full only twice, so skipped ticks still
        // age the item.
        assertEquals(40, items.getMethod("getAge").invoke(resting));
    }

    @Test
    void aMobsScaleIsWorkedOutOnceATick() throws Exception {
        Class<?> mobs = Merged.load("net.minecraft.world.entity.LivingEntity", "zako.opt.mixin.entity.LivingEntityScaleMixin");
        Method cached = handler(mobs, "zakoopt$cachedScale"), keep = handler(mobs, "zakoopt$keepScale");
        var level = new ClientLevel("world");
        // Merged leaves out the mixin's field initialisers, so the clock starts past the slot's zero.
        level.gameTime = 100;
        Object mob = mobs.getConstructor(Level.class).newInstance(level);
        int[] worked = {0};
        // getScale as the game runs it, with the hooks at its head and its return.
        java.util.function.Supplier<Float> scale = () -> {
            try {
                var cir = new CallbackInfoReturnable<Float>("getScale", true);
                cached.invoke(mob, cir);
                if (cir.isCancelled()) return cir.getReturnValue();
                worked[0]++;
                cir = new CallbackInfoReturnable<>("getScale", true, 0.5F + worked[0]);
                keep.invoke(mob, cir);
                return cir.getReturnValue();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        };
        // The hook is checked with the cache on first.
        assertTrue(Features.LOOKUP_CACHES.on);
        // Worked once, giving 1.5. The second call in the same game tick returns that 1.5 without
        // working.
        assertEquals(1.5F, scale.get());
        assertEquals(1.5F, scale.get());
        level.gameTime++;
        // A new tick works again, count 2, giving 2.5.
        assertEquals(2.5F, scale.get());
        Features.LOOKUP_CACHES.value = false;
        ZakoOptConfig.save();
        // With the cache off, every call works, so count 3 gives 3.5.
        assertEquals(3.5F, scale.get());
        assertEquals(3, worked[0]);
    }

    @Test
    void farMobsAreDrawnWithoutTheirLayers() throws Exception {
        Method layers = handler(LivingEntityLodMixin.class, "zakoopt$farLayers");
        int[] drawn = {0};
        Operation<Void> original = args -> {
            drawn[0]++;
            return null;
        };
        Features.ENTITY_LOD.distance = 20;
        for (double distance : new double[] {19, 21}) {
            var state = new LivingEntityRenderState();
            state.distanceToCameraSq = distance * distance;
            // The layer and collector are passed as null: only the state's distance and the
            // original are used here.
            layers.invoke(new LivingEntityLodMixin(), (RenderLayer) null, new PoseStack(), (SubmitNodeCollector) null, 0, state, 0F, 0F, original);
        }
        // Only the mob at 19 blocks, inside the distance of 20, had its layers drawn.
        assertEquals(1, drawn[0]);
    }

    @Test
    void farParticlesAreThinnedAndNearOnesKept() throws Exception {
        Method lod = handler(ParticleEngineLodMixin.class, "zakoopt$lod");
        var camera = new Camera();
        int[] kept = new int[3];
        double[] distances = {8, 24, 48};
        // 400 particles in each band, at 8, 24 and 48 blocks along x from a default camera,
        // counting those whose extraction is let through.
        for (int band = 0; band < 3; band++)
            for (int i = 0; i < 400; i++) {
                int b = band;
                Operation<Void> extract = args -> {
                    kept[b]++;
                    return null;
                };
                lod.invoke(new ParticleEngineLodMixin(), new SingleQuadParticle(distances[band], 0, 0), camera, 0F, extract);
            }
        assertEquals(400, kept[0]);
        // Thinning is random, so the bounds are wide: about half at 24 blocks and about a quarter
        // at 48, with everything kept at 8.
        assertTrue(kept[1] > 120 && kept[1] < 280, "half kept: " + kept[1]);
        assertTrue(kept[2] > 40 && kept[2] < 160, "a quarter kept: " + kept[2]);
    }

    @Test
    void ambientBiomesAreSkippedWhereNoNearbyBiomeHasAmbientParticles() throws Exception {
        Method biome = handler(ClientLevelAmbientMixin.class, "zakoopt$ambientBiome");
        Method replaced = handler(ClientChunkCacheBiomesMixin.class, "zakoopt$biomesReplaced");
        Holder<Biome> plain = new Holder.Reference<>(new Biome(null));
        Holder<Biome> ash = new Holder.Reference<>(new Biome(new AmbientParticleSettings(0.1F)));
        var level = new ClientLevel("world");
        // Loaded chunks cover x from -1 to 8 and z from -1 to 1, with ambient particles only in
        // chunk column x = 6.
        for (int x = -1; x <= 8; x++)
            for (int z = -1; z <= 1; z++)
                level.getChunkSource().chunks.put(ChunkPos.asLong(x, z), chunk(x == 6 ? ash : plain));
        int[] looked = {0};
        Operation<Holder<Biome>> lookUp = args -> {
            looked[0]++;
            return plain;
        };
        var mixin = new ClientLevelAmbientMixin();
        var home = new BlockPos(8, 64, 8);
        // Home lies in chunk (0, 0), far from x = 6. Two calls there cost one lookup between them.
        biome.invoke(mixin, level, home, lookUp);
        assertSame(plain, biome.invoke(mixin, level, home, lookUp));
        assertEquals(1, looked[0]);
        // Next to the chunk with ambient particles, and at the edge of the loaded chunks, the biome is looked up.
        biome.invoke(mixin, level, new BlockPos(5 * 16, 64, 8), lookUp);
        biome.invoke(mixin, level, new BlockPos(8 * 16, 64, 8), lookUp);
        assertEquals(3, looked[0]);
        // Chunk (1, 0), next to home, now has ambient particles, and the replaceBiomes hook is
        // told of it, so home is looked up again: 4.
        level.getChunkSource().chunks.put(ChunkPos.asLong(1, 0), chunk(ash));
        replaced.invoke(new ClientChunkCacheBiomesMixin(), 1, 0, null, new CallbackInfo("replaceBiomes", false));
        biome.invoke(mixin, level, home, lookUp);
        assertEquals(4, looked[0]);
    }

    /**
     * A chunk of one section whose only biome is the one given.
     */
    private static LevelChunk chunk(Holder<Biome> biome) {
        return new LevelChunk(new LevelChunkSection[] {new LevelChunkSection(List.of(biome))});
    }

    @Test
    void fewerAllocationsGiveWhatTheAllocatingPathsGive() throws Exception {
        // The light probe: one kept position instead of a new vector and block position each call.
        Method probe = handler(EntityLightProbeMixin.class, "zakoopt$probe");
        Method probePos = handler(EntityLightProbeMixin.class, "zakoopt$probePos");
        var entity = new Entity(null) {
            {
                xo = 1.5;
                x = 3.5;
                // Only x moves, from 1.5 to 3.5, so at partial tick 0.5 the probe sits at x 2.5.
                yo = y = 70.2;
                zo = z = -4.5;
            }
        };
        Operation<Vec3> vector = args -> ((Entity) args[0]).getLightProbePosition((float) args[1]);
        Operation<BlockPos> containing = args -> BlockPos.containing((Position) args[0]);
        var mixin = new EntityLightProbeMixin();
        var kept = probe.invoke(mixin, entity, 0.5F, vector);
        // The same vector object comes back on each call rather than a new one.
        assertSame(kept, probe.invoke(mixin, entity, 0.5F, vector));
        // The kept vector gives the same block position as the game's own allocating path.
        assertEquals(BlockPos.containing(entity.getLightProbePosition(0.5F)), probePos.invoke(mixin, kept, containing));
        // A class with its own probe position keeps it.
        var own = new Entity(null) {
            @Override
            public Vec3 getLightProbePosition(float partialTick) {
                return new Vec3(9, 9, 9);
            }
        };
        // An overriding class's probe position of (9, 9, 9) still comes through.
        assertEquals(new BlockPos(9, 9, 9), probePos.invoke(mixin, probe.invoke(mixin, own, 0.5F, vector), containing));

        // A model part's children: one kept iterator, the same parts in the same order.
        Method children = handler(ModelPartChildrenMixin.class, "zakoopt$children");
        var parts = new java.util.LinkedHashMap<String, ModelPart>();
        parts.put("a", ModelPart.box(0, 0, 0, 1, 1, 1));
        parts.put("b", ModelPart.box(0, 0, 0, 2, 2, 2));
        var part = new ModelPartChildrenMixin();
        var slot = ModelPartChildrenMixin.class.getDeclaredField("children");
        slot.setAccessible(true);
        // The mixin's shadowed children map is filled directly, since the hook walks that map in
        // its insertion order.
        slot.set(part, parts);
        Operation<java.util.Iterator<ModelPart>> iterator = args -> ((java.util.Collection<ModelPart>) args[0]).iterator();
        var first = (java.util.Iterator<?>) children.invoke(part, parts.values(), iterator);
        assertSame(parts.get("a"), first.next());
        assertSame(parts.get("b"), first.next());
        // The second call gives back the same iterator object as the first.
        assertSame(first, children.invoke(part, parts.values(), iterator));

        // An item model's quads: added one by one, the same list.
        Method quads = handler(ItemQuadListMixin.class, "zakoopt$addQuads");
        Operation<Boolean> addAll = args -> ((List<Object>) args[0]).addAll((java.util.Collection<?>) args[1]);
        var into = new java.util.ArrayList<Object>(List.of("x"));
        // The quads are appended after the existing "x" in order, and the call reports true as
        // addAll would.
        assertEquals(true, quads.invoke(new ItemQuadListMixin(), into, List.of("a", "b"), addAll));
        assertEquals(List.of("x", "a", "b"), into);
    }

    @Test
    void fastCubesEmitWhatCubeByCubeEmissionDoes() throws Exception {
        Method fast = handler(ModelPartFastMixin.class, "zakoopt$fastCubes");
        // A single cube, so 6 faces of 4 vertices make the 24 checked below.
        var part = ModelPart.box(2, 0, 2, 14, 10, 14);
        var cubes = ModelPart.class.getDeclaredField("cubes");
        cubes.setAccessible(true);
        var mixin = new ModelPartFastMixin();
        var shadow = ModelPartFastMixin.class.getDeclaredField("cubes");
        shadow.setAccessible(true);
        // The shadowed cubes field gets the part's own list, so both paths emit the same cubes.
        shadow.set(mixin, cubes.get(part));
        var stack = new PoseStack();
        stack.translate(1, 2, 3);
        stack.mulPose(new org.joml.Matrix4f().rotateY(0.7F));
        var format = com.mojang.blaze3d.vertex.DefaultVertexFormat.ENTITY;
        var fastOut = new BufferBuilder(new ByteBufferBuilder(64), com.mojang.renderpearl.api.vertex.VertexFormat.Mode.QUADS, format);
        var ci = new CallbackInfo("compile", true);
        // The fast path writes the vertices itself and cancels compile, so the game's loop doesn't
        // emit them a second time.
        fast.invoke(mixin, stack.last(), fastOut, 0xF000F0, 10 << 16, 0xFF80C0E0, ci);
        assertTrue(ci.isCancelled());
        var plainOut = new BufferBuilder(new ByteBufferBuilder(64), com.mojang.renderpearl.api.vertex.VertexFormat.Mode.QUADS, format);
        part.compile(stack.last(), plainOut, 0xF000F0, 10 << 16, 0xFF80C0E0);
        try (var a = fastOut.build(); var b = plainOut.build()) {
            assertEquals(24, a.drawState().vertexCount());
            // The byte buffers are equal, so translation, rotation, light, overlay and colour come
            // out exactly as cube-by-cube emission makes them.
            assertEquals(b.vertexBuffer(), a.vertexBuffer());
        }
        // A target that takes no raw vertices is left to the game.
        var declined = new CallbackInfo("compile", true);
        // A ChunkModelBuilder takes no raw vertices, so the hook doesn't cancel and the game's
        // compile runs.
        fast.invoke(mixin, stack.last(), new net.caffeinemc.mods.sodium.client.render.chunk.compile.buffers.ChunkModelBuilder(), 0, 0, -1, declined);
        assertTrue(!declined.isCancelled());
    }

    @Test
    void fewerChecksKeepAnswersThatCannotChange() throws Exception {
        // The upside-down check: once per custom name, a player by its profile and cape.
        Method upsideDown = handler(LivingEntityRendererChecksMixin.class, "zakoopt$cachedUpsideDown");
        int[] checked = {0};
        Operation<Boolean> check = args -> {
            checked[0]++;
            return LivingEntityRenderer.isEntityUpsideDown((LivingEntity) args[0]);
        };
        var checks = new LivingEntityRendererChecksMixin();
        var mob = new LivingEntity(null);
        mob.customName = Component.literal("Dinnerbone");
        // The name gives true through one check, and the second call reuses it without checking.
        assertEquals(true, upsideDown.invoke(checks, mob, check));
        assertEquals(true, upsideDown.invoke(checks, mob, check));
        assertEquals(1, checked[0]);
        var player = new Player(null, new GameProfile("Grumm"));
        // The player's answer is worked out from its profile and shown parts without the check, so
        // the count stays at 1.
        assertEquals(true, upsideDown.invoke(checks, player, check));
        // With no parts shown the answer turns false, which shows the player's answer isn't kept
        // across this change.
        player.shown = java.util.Set.of();
        assertEquals(false, upsideDown.invoke(checks, player, check));
        assertEquals(1, checked[0]);
        // A visible entity is visible to every player: the team check is left out.
        Method visible = handler(LivingEntityRendererChecksMixin.class, "zakoopt$visibleSkipsTeam");
        Operation<Boolean> team = args -> {
            checked[0]++;
            return true;
        };
        // A visible mob gets false without the team check.
        assertEquals(false, visible.invoke(checks, mob, null, team));
        mob.invisible = true;
        // An invisible mob goes to the team check, the only one run here, taking the count from 1
        // to 2.
        assertEquals(true, visible.invoke(checks, mob, null, team));
        assertEquals(2, checked[0]);

        // The submit collection of an order, kept until the frame's submits are cleared.
        Method cached = handler(SubmitNodeStorageMixin.class, "zakoopt$cachedOrder");
        Method remember = handler(SubmitNodeStorageMixin.class, "zakoopt$remember");
        Method forget = handler(SubmitNodeStorageMixin.class, "zakoopt$forget");
        var storage = new SubmitNodeStorageMixin();
        var collection = new SubmitNodeCollection();
        var made = new CallbackInfoReturnable<SubmitNodeCollection>("order", true, collection);
        // The return hook keeps the collection made for order 3.
        remember.invoke(storage, 3, made);
        var again = new CallbackInfoReturnable<SubmitNodeCollection>("order", true);
        cached.invoke(storage, 3, again);
        assertSame(collection, again.getReturnValue());
        var other = new CallbackInfoReturnable<SubmitNodeCollection>("order", true);
        // An order that was never kept gets no value, so the game makes its own.
        cached.invoke(storage, 4, other);
        assertEquals(null, other.getReturnValue());
        // Clearing the frame's submits drops every kept order.
        forget.invoke(storage, new CallbackInfo("clear", false));
        var cleared = new CallbackInfoReturnable<SubmitNodeCollection>("order", true);
        cached.invoke(storage, 3, cleared);
        assertEquals(null, cleared.getReturnValue());
    }

    @Test
    void submittedPosesComeFromThePoolWhichIsFreedEachFrame() throws Exception {
        Method pooled = handler(CustomSubmitPosePoolMixin.class, "zakoopt$pooledPose");
        Method reset = handler(SubmitPosePoolMixin.class, "zakoopt$resetPoses");
        Operation<PoseStack.Pose> copy = args -> ((PoseStack.Pose) args[0]).copy();
        var pose = new PoseStack().last();
        // Resetting first means the pool starts empty for this test.
        reset.invoke(new SubmitPosePoolMixin(), new CallbackInfo("clear", false));
        var first = pooled.invoke(new CustomSubmitPosePoolMixin(), pose, copy);
        var second = pooled.invoke(new CustomSubmitPosePoolMixin(), pose, copy);
        // Within one frame, each call takes a different pose from the pool.
        assertNotSame(first, second);
        reset.invoke(new SubmitPosePoolMixin(), new CallbackInfo("clear", false));
        // After a reset, the first pose handed out is handed out again.
        assertSame(first, pooled.invoke(new CustomSubmitPosePoolMixin(), pose, copy));
        Features.FEWER_ALLOCATIONS.value = false;
        ZakoOptConfig.save();
        // With the feature off, the copy operation runs and returns a new pose.
        assertNotSame(first, pooled.invoke(new CustomSubmitPosePoolMixin(), pose, copy));
    }
}
