/*
 * Moves leaf blocks into the solid render layer, and optionally hides vegetation, in chunk
 * sections whose center is farther from the camera than the FAR_LEAVES distance. Each verdict is
 * memoized in a caller-owned Section and also recorded in a shared map. frame() updates the camera
 * position. When the camera has moved or the distance has changed, it bumps epoch, which makes
 * every Section recompute. It then walks the map to drop sections beyond render distance and to
 * schedule Sodium rebuilds for sections that crossed the limit. Disabling the feature clears the
 * map and bumps epoch as well.
 */
package zako.opt.block;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.experimental.UtilityClass;

import net.caffeinemc.mods.sodium.client.render.SodiumWorldRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.chunk.ChunkSectionLayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.VegetationBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import zako.opt.feature.Features;
import zako.opt.gl.MainView;

@UtilityClass
public class FarLeaves {

    /**
     * Hysteresis margin in blocks around the limit, so sections hovering near the boundary are not
     * rebuilt on every small camera move.
     */
    private static final int SLACK = 8;
    /**
     * The camera must move at least this many blocks (16 squared) before frame() rechecks the
     * sections.
     */
    private static final double RECHECK = 4.0;

    /**
     * Maps a packed section key to its last far/near verdict. far() writes to it, and frame()
     * reads, flips or drops entries.
     */
    private static final Map<Long, Boolean> sections = new ConcurrentHashMap<>();
    private static volatile double camX, camY, camZ;
    private static double checkedX = Double.NaN, checkedY, checkedZ;
    private static int checkedDistance;
    /**
     * Bumped whenever cached verdicts go stale; each Section keeps the value it last computed
     * under.
     */
    private static volatile int epoch;

    private static final boolean PLANTS = Boolean.getBoolean("zakoopt.far_plants");

    /**
     * Section coordinates come from an arithmetic shift, which floors negatives: x = -1 gives
     * section -1, not 0.
     */
    private static boolean far(Section last, BlockPos pos) {
        int sx = pos.getX() >> 4;
        int sy = pos.getY() >> 4;
        int sz = pos.getZ() >> 4;
        long key = SectionPos.asLong(sx, sy, sz);
        int e = epoch;
        if (key != last.key || e != last.epoch) {
            int limit = Features.FAR_LEAVES.distance;
            // Compares squared distances to skip the square root, e.g. a limit of 64 blocks
            // compares against 4096.
            last.far = distanceSqr(sx, sy, sz) > (double) limit * limit;
            last.key = key;
            last.epoch = e;
            // Recording the verdict lets frame() later flip it and rebuild the section when the
            // camera moves.
            sections.put(key, last.far);
        }
        return last.far;
    }

    public static ChunkSectionLayer type(Section last, BlockState state, BlockPos pos, ChunkSectionLayer original) {
        return Features.FAR_LEAVES.on && state != null && state.getBlock() instanceof LeavesBlock && far(last, pos)
                ? ChunkSectionLayer.SOLID
                : original;
    }

    public static boolean hidePlant(Section last, BlockState state, BlockPos pos) {
        return PLANTS
                && Features.FAR_LEAVES.on
                && state != null
                && state.getBlock() instanceof VegetationBlock
                && far(last, pos);
    }

    /**
     * Each call refreshes the camera from MainView and rechecks only when needed, so it is cheap
     * on most frames.
     */
    public static void frame() {
        if (!Features.FAR_LEAVES.on) {
            if (!sections.isEmpty()) {
                sections.clear();
                epoch++;
            }
            return;
        }
        var mc = Minecraft.getInstance();
        if (mc.level == null) {
            return;
        }
        var cam = MainView.camera();
        camX = cam.x;
        camY = cam.y;
        camZ = cam.z;

        double dx = camX - checkedX;
        double dy = camY - checkedY;
        double dz = camZ - checkedZ;
        int limit = Features.FAR_LEAVES.distance;
        // Returns early unless the camera moved at least RECHECK blocks or the configured distance
        // changed.
        if (!(dx * dx + dy * dy + dz * dz >= RECHECK * RECHECK) && limit == checkedDistance) {
            return;
        }
        checkedX = camX;
        checkedY = camY;
        checkedZ = camZ;
        checkedDistance = limit;
        epoch++;

        var renderer = SodiumWorldRenderer.instanceNullable();
        // Keep radius is the render distance plus two chunks, in blocks: for example, 12 chunks
        // gives 224.
        double keep = (mc.options.getEffectiveRenderDistance() + 2) * 16;
        var it = sections.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            long key = e.getKey();
            int sx = SectionPos.x(key);
            int sy = SectionPos.y(key);
            int sz = SectionPos.z(key);
            double d = distance(sx, sy, sz);
            if (d > keep) {
                it.remove();
                continue;
            }
            // A far section turns near only below limit − 8, and a near section turns far only
            // above limit + 8. With limit 64, a far section at 60 stays far, while one at 55 flips
            // and is rebuilt. Flipping the stored value stops the next frame from scheduling it
            // again.
            if (renderer != null && (e.getValue() ? d < limit - SLACK : d > limit + SLACK)) {
                e.setValue(!e.getValue());
                renderer.scheduleRebuildForChunk(sx, sy, sz, false);
            }
        }
    }

    private static double distance(int sx, int sy, int sz) {
        return Math.sqrt(distanceSqr(sx, sy, sz));
    }

    /**
     * Measures to the section's center block, (s << 4) + 8, from the current camera fields.
     */
    private static double distanceSqr(int sx, int sy, int sz) {
        double dx = (sx << 4) + 8 - camX;
        double dy = (sy << 4) + 8 - camY;
        double dz = (sz << 4) + 8 - camZ;
        return dx * dx + dy * dy + dz * dz;
    }

    /**
     * Per-caller memo of the last section key, epoch and verdict. Its initial key and epoch of -1
     * differ from what a first far() call reads, so that call computes.
     */
    public static final class Section {

        private long key = Long.MIN_VALUE;
        private int epoch = -1;
        private boolean far;
    }
}
