/*
 * Calls the early cull for signs against a dispatcher whose renderer draws only what lies below x
 * = 16, first in an open level and then in one with a wall at x = 5. The Sign class keeps the
 * distance result, the tick it was worked out on and the occlusion result in plain fields, which
 * the cull reads and writes through the slot interfaces. The steps run in order on shared objects:
 * the sign behind the wall is checked, the wall is mined and time moves on, then the same sign is
 * checked again.
 */
package zako.opt.block;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;

/** Block entities culled before extraction: out of the renderer's range, or behind a wall. */
class BlockEntityCullTest {
    @TempDir
    Path dir;

    /** A sign with the slots that BlockEntityMixin adds to every block entity. */
    static final class Sign extends SignBlockEntity implements CachedValidity, OcclusionSlot {
        Object occlusion;
        /**
         * Starts at a tick no game time reaches, so no stored distance result counts as current
         * before the first check.
         */
        long distanceTick = Long.MIN_VALUE;
        boolean inDistance;

        Sign(BlockPos pos, Level level) {
            super(pos);
            setLevel(level);
        }

        /**
         * The validity slots are inert: they report no valid state and drop writes.
         */
        public BlockState zakoopt$validState() { return null; }
        public boolean zakoopt$valid() { return false; }
        public void zakoopt$setValid(BlockState state, boolean valid) { }
        public long zakoopt$distanceTick() { return distanceTick; }
        public boolean zakoopt$inDistance() { return inDistance; }
        public void zakoopt$setInDistance(boolean inDistance, long tick) { this.inDistance = inDistance; distanceTick = tick; }
        public Object zakoopt$occlusion() { return occlusion; }
        public void zakoopt$occlusion(Object occlusion) { this.occlusion = occlusion; }
    }

    /** A level with a stone wall at x = 5, until it is mined. */
    static final class Walled extends Level {
        boolean mined;

        @Override
        public BlockState getBlockState(BlockPos pos) {
            // Stone fills the whole plane x = 5, whatever y and z, so from the camera at x = 0.5
            // the sign at x = 8 is behind it and the one at x = 3 in front.
            return (pos.getX() == 5 && !mined ? Block.STONE : Block.AIR).defaultBlockState();
        }
    }

    private static boolean culled(BlockEntityRenderDispatcher dispatcher, BlockEntity sign) {
        return BlockEntityDistance.culledEarly(dispatcher, sign, dispatcher.cameraPos);
    }

    @Test
    void farAndHiddenBlockEntitiesAreCulledAndNearVisibleOnesAreNot() {
        new Game(dir);
        var dispatcher = new BlockEntityRenderDispatcher();
        dispatcher.cameraPos = new Vec3(0.5, 64.5, 0.5);
        // The renderer draws what is within 16 blocks of the camera.
        dispatcher.renderers.put(Sign.class, (be, cam) -> be.getBlockPos().getX() < 16);
        var level = new Level();
        assertFalse(culled(dispatcher, new Sign(new BlockPos(3, 64, 0), level)));
        assertTrue(culled(dispatcher, new Sign(new BlockPos(30, 64, 0), level)));
        var walled = new Walled();
        var behind = new Sign(new BlockPos(8, 64, 0), walled);
        assertTrue(culled(dispatcher, behind));
        assertFalse(culled(dispatcher, new Sign(new BlockPos(3, 64, 0), walled)));
        // The wall is mined while the camera stays put: the sign shows again within a second.
        walled.mined = true;
        // The game time moves to 20 as well as the wall going; the same sign, culled at time 0
        // while hidden, is then drawn.
        walled.gameTime = 20;
        assertFalse(culled(dispatcher, behind));
        Features.BLOCK_ENTITY_EARLY_CULL.value = false;
        ZakoOptConfig.save();
        // With the feature off and saved, a sign at x = 30, culled earlier, is not culled any
        // more.
        assertFalse(culled(dispatcher, new Sign(new BlockPos(30, 64, 0), level)));
    }
}
