/*
 * Blends the 6×6×6 block of colors around a position with separable cubic weights, running the
 * transformer once per distinct color instead of once per cell. All three arrays are static
 * scratch space reused by every call, so calls must not overlap.
 */
package zako.opt.gl;

import java.util.function.Function;

import lombok.experimental.UtilityClass;

import net.caffeinemc.mods.sodium.client.util.color.FastCubicSampler;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

@UtilityClass
public class CubicColors {
    /**
     * Each axis weight is lerp(d, CURVE[i+1], CURVE[i]): at d = 0 the six cells from offset -2 to
     * +3 get 1, 4, 6, 4, 1, 0, and at d = 1 they get 0, 1, 4, 6, 4, 1.
     */
    private final double[] CURVE = {0.0, 1.0, 4.0, 6.0, 4.0, 1.0, 0.0};
    private final int[] VALUES = new int[6 * 6 * 6];
    private final int[] COLORS = new int[VALUES.length];
    private final double[] WEIGHTS = new double[COLORS.length];

    public Vec3 sample(Vec3 pos, FastCubicSampler.ColorFetcher fetcher, Function<Vec3, Vec3> transformer) {
        final int ix = Mth.floor(pos.x);
        final int iy = Mth.floor(pos.y);
        final int iz = Mth.floor(pos.z);

        var same = true;
        for (int x = 0; x < 6; x++) for (int y = 0; y < 6; y++) for (int z = 0; z < 6; z++) {
            // Cells span floor - 2 to floor + 3 per axis; VALUES[0] is written on the first pass,
            // so the sameness check is valid from the start.
            final var v = VALUES[36 * z + 6 * y + x] = fetcher.fetch(ix - 2 + x, iy - 2 + y, iz - 2 + z);
            same &= v == VALUES[0];
        }
        if (same) return transformer.apply(Vec3.fromRGB24(VALUES[0]));

        double dx = pos.x - ix, dy = pos.y - iy, dz = pos.z - iz;
        int n = 0;
        double total = 0.0;
        // Accumulate weights per distinct color so the transformer runs once per color
        for (int x = 0; x < 6; x++) {
            final var wx = Mth.lerp(dx, CURVE[x + 1], CURVE[x]);
            for (int y = 0; y < 6; y++) {
                final var wy = Mth.lerp(dy, CURVE[y + 1], CURVE[y]);
                for (int z = 0; z < 6; z++) {
                    final var w = wx * wy * Mth.lerp(dz, CURVE[z + 1], CURVE[z]);
                    total += w;
                    final var v = VALUES[36 * z + 6 * y + x];
                    int k = 0;
                    while (k < n && COLORS[k] != v) k++;
                    if (k == n) {
                        COLORS[n] = v;
                        WEIGHTS[n++] = 0.0;
                    }
                    WEIGHTS[k] += w;
                }
            }
        }
        double r = 0.0, g = 0.0, b = 0.0;
        for (int k = 0; k < n; k++) {
            final var c = transformer.apply(Vec3.fromRGB24(COLORS[k]));
            r += c.x * WEIGHTS[k];
            g += c.y * WEIGHTS[k];
            b += c.z * WEIGHTS[k];
        }
        // Each axis's six weights sum to 16 for any fraction, so total is about 4096; dividing
        // makes the result a weighted mean.
        final var scale = 1.0 / total;
        return new Vec3(r * scale, g * scale, b * scale);
    }
}
