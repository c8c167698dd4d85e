/*
 * Builds a coarse CPU depth buffer of nearby terrain for chunk culling. build() clears the buffer
 * and walks 4-block column groups within 96 blocks of the camera. For each group, plane() gives
 * one flat height, and quad() transforms that square by the matrix, clips it with clipNear() and
 * fills it with triangle(). Column heights come from columns(), a per-chunk cache that is re-read
 * once older than four seconds, budget permitting. erode() then pulls occluder edges back by one
 * texel. The buffers, scratch arrays and counters are all static and shared by these steps.
 */
package zako.opt.gl;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Arrays;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;

import org.joml.Matrix4f;

/**
 * Software occluder for chunk culling. Each 4x4 group of columns that is solid down from its
 * lowest top becomes a flat quad, rasterized into a small depth buffer. Groups without loaded
 * terrain add no occluder.
 */
@UtilityClass
public final class CpuOcclusion {

    /**
     * Must be a power of two because build() masks with ~(GROUP - 1), and must divide 16 so a
     * group never spans two chunks.
     */
    private static final int GROUP = 4;
    /**
     * Half-width of the scanned square in blocks, giving 2 * 96 / 4 = 48 groups per axis and 2304
     * groups per build.
     */
    private static final int RADIUS = 96;
    /**
     * Depth of the downward search from the WORLD_SURFACE height; the loop bound is inclusive, so
     * up to SCAN + 1 blocks are tested.
     */
    private static final int SCAN = 64;
    /**
     * Age after which a cached chunk is re-read, four seconds in nanoseconds.
     */
    private static final long STALE_NS = 4_000_000_000L;
    /**
     * Caps re-reads of stale cached chunks per frame; past it stale entries are returned as they
     * are, while chunks with no entry are still read.
     */
    private static final int REFRESH_PER_FRAME = 8;

    /**
     * Keyed by chunk x in the low 32 bits and chunk z in the high 32 bits; cleared on level change
     * and whenever it grows past 4096 entries.
     */
    private static final Long2ObjectOpenHashMap<Columns> chunks = new Long2ObjectOpenHashMap<>();
    private static final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
    /**
     * Clip-space x, y, z, w per vertex; only the four quad corners are written here.
     */
    private static final float[] clip = new float[8 * 4];
    /**
     * Near-clipped polygon; clipping a quad against one plane yields at most five vertices.
     */
    private static final float[] poly = new float[8 * 4];
    /**
     * Window x and y in texels and depth in 0..1, per polygon vertex.
     */
    private static final float[] screen = new float[8 * 3];

    public static int width;
    public static int height;
    /**
     * Row-major, index y * width + x; erode() swaps it with scratch, so the field must be re-read
     * after each build.
     */
    public static float[] depth = new float[0];
    /**
     * Clear value meaning nothing drawn: 0 with reversed depth, 1 otherwise.
     */
    private static float far;
    private static boolean reversed;
    private static boolean zeroToOne;
    private static int refreshed;
    /** The level the cached columns were read from. */
    private static ClientLevel cachedLevel;

    /**
     * Counters of the last build: groups visited, groups that became quads, texels passing the
     * edge test (counted again for each overlapping triangle), and groups whose chunk was not
     * loaded.
     */
    public static int groups;
    public static int planes;
    public static int covered;
    public static int missing;

    private static float[] scratch = new float[0];

    /**
     * The matrix takes camera-relative world positions to clip space; aspect is width over height,
     * e.g. 1.777 gives height round(256 / 1.777) = 144, never below 16.
     */
    public static void build(Matrix4f m, double camX, double camY, double camZ, boolean reversed, boolean zeroToOne, float aspect) {
        ClientLevel level = Minecraft.getInstance().level;
        CpuOcclusion.reversed = reversed;
        CpuOcclusion.zeroToOne = zeroToOne;

        width = 256;
        height = Math.max(16, Math.round(width / aspect));
        if (depth.length != width * height) {
            depth = new float[width * height];
        }
        far = reversed ? 0.0F : 1.0F;
        Arrays.fill(depth, far);

        // Columns read from another level, or none, are dropped.
        if (level != cachedLevel) {
            chunks.clear();
            cachedLevel = level;
        }
        // With no level the buffer stays cleared and the counters keep the previous frame's
        // values, since they are reset only below.
        if (level == null) {
            return;
        }

        refreshed = 0;
        missing = 0;
        covered = 0;
        planes = 0;
        groups = 0;

        // Snaps the camera to the group grid, flooring negatives as well, e.g. floor(-5.3) = -6
        // and -6 & ~3 = -8.
        int bx = (int) Math.floor(camX) & ~(GROUP - 1);
        int bz = (int) Math.floor(camZ) & ~(GROUP - 1);
        for (int gx = bx - RADIUS; gx < bx + RADIUS; gx += GROUP) {
            for (int gz = bz - RADIUS; gz < bz + RADIUS; gz += GROUP) {
                int plane = plane(level, gx, gz);
                groups++;
                if (plane == Integer.MIN_VALUE) {
                    continue;
                }
                planes++;
                // Corners are passed relative to the camera, matching what m is given in build().
                quad(m, (float) (gx - camX), (float) (plane - camY), (float) (gz - camZ), GROUP);
            }
        }
        erode();
    }

    /**
     * Writes to each texel the farthest value of its 3x3 neighbourhood (max for standard depth,
     * min for reversed), with outside texels taken as far, so occluders also shrink at the buffer
     * border.
     */
    private static void erode() {
        // Shrink occluders by one texel so sub-texel error cannot hide a chunk that is visible.
        if (scratch.length != depth.length) {
            scratch = new float[depth.length];
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float v = depth[y * width + x];
                for (int dy = -1; dy <= 1; dy++) {
                    int yy = y + dy;
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx;
                        float n = xx < 0 || yy < 0 || xx >= width || yy >= height ? far : depth[yy * width + xx];
                        v = reversed ? Math.min(v, n) : Math.max(v, n);
                    }
                }
                scratch[y * width + x] = v;
            }
        }
        // Swaps the arrays instead of copying; scratch then holds the previous buffer for reuse on
        // the next call.
        float[] t = depth;
        depth = scratch;
        scratch = t;
    }

    /** World height of the flat quad over a 4x4 group, or Integer.MIN_VALUE if the group cannot be modeled as one. */
    private static int plane(ClientLevel level, int gx, int gz) {
        // Shifting gives the chunk coordinate for negatives too, e.g. gx = -8 gives chunk -1 and
        // local x -8 & 15 = 8.
        Columns c = columns(level, gx >> 4, gz >> 4);
        if (c == null) {
            missing++;
            return Integer.MIN_VALUE;
        }
        int lx = gx & 15, lz = gz & 15;
        int low = Integer.MAX_VALUE, deepest = Integer.MIN_VALUE;
        for (int x = lx; x < lx + GROUP; x++) {
            for (int z = lz; z < lz + GROUP; z++) {
                int i = (z << 4) | x;
                int top = c.top[i];
                if (top == Short.MIN_VALUE) {
                    // No solid block found near the surface of this column.
                    return Integer.MIN_VALUE;
                }
                low = Math.min(low, top);
                // Every column must stay solid down to the lowest top, or the quad would float.
                deepest = Math.max(deepest, top - c.solid[i] + 1);
            }
        }
        // Example: tops 72, 70, 70, 70 with runs 2, 1, 1, 1 give low 70 and deepest 72 - 2 + 1 =
        // 71 > 70, so the group is rejected; with a run of 3 deepest is 70 and the quad sits at
        // 71, the top face of the lowest block.
        return deepest <= low ? low + 1 : Integer.MIN_VALUE;
    }

    /**
     * Returns the cached entry unless it is absent, or stale with budget left; returns null when
     * the chunk is not held as a full LevelChunk.
     */
    private static Columns columns(ClientLevel level, int cx, int cz) {
        // Masking each half keeps a negative x from sign-extending over the z bits.
        long key = cx & 0xFFFFFFFFL | (cz & 0xFFFFFFFFL) << 32;
        Columns c = chunks.get(key);
        long now = System.nanoTime();
        if (c != null && (now - c.builtNs < STALE_NS || refreshed >= REFRESH_PER_FRAME)) {
            return c;
        }
        // Asks without loading, and anything other than a full LevelChunk, null included, counts
        // as missing.
        if (!(level.getChunkSource().getChunk(cx, cz, false) instanceof LevelChunk chunk)) {
            return null;
        }
        refreshed++;
        short[] top = new short[16 * 16];
        byte[] solid = new byte[16 * 16];
        int minY = level.getMinY();
        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                int y = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                int found = Short.MIN_VALUE;
                for (int dy = Math.max(minY, y - SCAN); y >= dy; y--) {
                    if (chunk.getBlockState(pos.set(x, y, z)).isSolidRender()) {
                        found = y;
                        break;
                    }
                }
                // Counts solid-render blocks downward from found, itself included, capped at 16
                // and at the world bottom, so 1..16 when found and 0 otherwise.
                int run = 0;
                if (found != Short.MIN_VALUE) {
                    for (int dy = found; dy > found - 16 && dy >= minY; dy--) {
                        if (!chunk.getBlockState(pos.set(x, dy, z)).isSolidRender()) {
                            break;
                        }
                        run++;
                    }
                }
                // Short.MIN_VALUE survives the cast and is the marker plane() tests for.
                top[(z << 4) | x] = (short) found;
                solid[(z << 4) | x] = (byte) run;
            }
        }
        c = new Columns(top, solid, now);
        chunks.put(key, c);
        // The clear drops the entry just stored too; the returned object is still used for this
        // call.
        if (chunks.size() > 4096) {
            chunks.clear();
        }
        return c;
    }

    /** Rasterizes a camera-relative horizontal quad, clipped at the near plane, as a triangle fan. */
    private static void quad(Matrix4f m, float x, float y, float z, float size) {
        // Winding is normalized in triangle(), so the corner order does not decide whether the
        // quad is drawn.
        float[] corners = {x, z, x + size, z, x + size, z + size, x, z + size};
        for (int i = 0; i < 4; i++) {
            float px = corners[i * 2], pz = corners[i * 2 + 1];
            // Column-major product m * (px, y, pz, 1); mCR is column C, row R.
            clip[i * 4] = m.m00() * px + m.m10() * y + m.m20() * pz + m.m30();
            clip[i * 4 + 1] = m.m01() * px + m.m11() * y + m.m21() * pz + m.m31();
            clip[i * 4 + 2] = m.m02() * px + m.m12() * y + m.m22() * pz + m.m32();
            clip[i * 4 + 3] = m.m03() * px + m.m13() * y + m.m23() * pz + m.m33();
        }
        // Fewer than three vertices means the quad is entirely behind the near plane.
        int n = clipNear(4);
        if (n < 3) {
            return;
        }
        for (int i = 0; i < n; i++) {
            float w = poly[i * 4 + 3];
            float nz = poly[i * 4 + 2] / w;
            // Maps NDC -1..1 to 0..width; y is not flipped, so row 0 is the bottom of the view.
            screen[i * 3] = (poly[i * 4] / w * 0.5F + 0.5F) * width;
            screen[i * 3 + 1] = (poly[i * 4 + 1] / w * 0.5F + 0.5F) * height;
            screen[i * 3 + 2] = zeroToOne ? nz : nz * 0.5F + 0.5F;
        }
        // Fan from vertex 0: a convex polygon of n vertices gives n - 2 triangles.
        for (int i = 1; i + 1 < n; i++) {
            triangle(0, i, i + 1);
        }
    }

    /** Sutherland-Hodgman against the near plane, so the perspective divide never sees w near zero. */
    private static int clipNear(int n) {
        final float near = 0.05F;
        int out = 0;
        for (int i = 0; i < n; i++) {
            // Visits each edge a to b, wrapping the last vertex to the first.
            int a = i * 4, b = ((i + 1) % n) * 4;
            float wa = clip[a + 3], wb = clip[b + 3];
            boolean ina = wa > near, inb = wb > near;
            if (ina) {
                System.arraycopy(clip, a, poly, out++ * 4, 4);
            }
            if (ina != inb) {
                // Where w crosses near, e.g. wa = 1 and wb = -1 give t = 0.475, and the new vertex
                // has w = 0.05 exactly.
                float t = (near - wa) / (wb - wa);
                for (int k = 0; k < 4; k++) {
                    poly[out * 4 + k] = clip[a + k] + (clip[b + k] - clip[a + k]) * t;
                }
                out++;
            }
        }
        return out;
    }

    private static void triangle(int a, int b, int c) {
        float x0 = screen[a * 3], y0 = screen[a * 3 + 1], z0 = screen[a * 3 + 2];
        float x1 = screen[b * 3], y1 = screen[b * 3 + 1], z1 = screen[b * 3 + 2];
        float x2 = screen[c * 3], y2 = screen[c * 3 + 1], z2 = screen[c * 3 + 2];
        float area = (x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0);
        // area is twice the triangle area; dropping near-zero values also keeps the gradient
        // divisions finite.
        if (Math.abs(area) < 0.0001F) {
            return;
        }
        // Swapping vertices 1 and 2 makes the area positive, so inside points give non-negative
        // edge functions.
        if (area < 0.0F) {
            float t;
            t = x1; x1 = x2; x2 = t;
            t = y1; y1 = y2; y2 = t;
            t = z1; z1 = z2; z2 = t;
            area = -area;
        }
        // Planar depth gradients so the three corners give the depth over the whole face.
        float dzdx = ((z1 - z0) * (y2 - y0) - (z2 - z0) * (y1 - y0)) / area;
        float dzdy = ((z2 - z0) * (x1 - x0) - (z1 - z0) * (x2 - x0)) / area;
        // Pushes the depth back by half a texel's gradient so the estimate stays conservative.
        float slack = (Math.abs(dzdx) + Math.abs(dzdy)) * 0.5F;

        // Bounding box clamped to the buffer, which is what cuts off-screen parts.
        int minX = Math.max(0, (int) Math.floor(Math.min(x0, Math.min(x1, x2))));
        int maxX = Math.min(width - 1, (int) Math.ceil(Math.max(x0, Math.max(x1, x2))));
        int minY = Math.max(0, (int) Math.floor(Math.min(y0, Math.min(y1, y2))));
        int maxY = Math.min(height - 1, (int) Math.ceil(Math.max(y0, Math.max(y1, y2))));

        float a0 = y1 - y2, b0 = x2 - x1, c0 = x1 * y2 - x2 * y1;
        float a1 = y2 - y0, b1 = x0 - x2, c1 = x2 * y0 - x0 * y2;
        float a2 = y0 - y1, b2 = x1 - x0, c2 = x0 * y1 - x1 * y0;
        for (int py = minY; py <= maxY; py++) {
            float cy = py + 0.5F;
            int row = py * width;
            for (int px = minX; px <= maxX; px++) {
                float cx = px + 0.5F;
                // Pixel centers exactly on an edge count as inside, so both triangles sharing a
                // fan edge may cover them.
                if (a0 * cx + b0 * cy + c0 < 0.0F || a1 * cx + b1 * cy + c1 < 0.0F || a2 * cx + b2 * cy + c2 < 0.0F) {
                    continue;
                }
                float zc = z0 + dzdx * (cx - x0) + dzdy * (cy - y0);
                // Nearer survives.
                float d = reversed ? zc - slack : zc + slack;
                int i = row + px;
                // Counted before the depth test, whether or not the texel is written.
                covered++;
                if (reversed ? d > depth[i] : d < depth[i]) {
                    depth[i] = d;
                }
            }
        }
    }

    /**
     * Per chunk, 256 z-major columns: top solid y or Short.MIN_VALUE, the solid run below it, and
     * the nanoTime of the read.
     */
    private record Columns(short[] top, byte[] solid, long builtNs) {
    }
}
