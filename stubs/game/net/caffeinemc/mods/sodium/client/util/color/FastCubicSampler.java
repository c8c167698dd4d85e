// Stand-in for Sodium's cubic color sampler: a smooth blend of the colors in a 6x6x6 block around a position.
package net.caffeinemc.mods.sodium.client.util.color;

import java.util.function.Function;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class FastCubicSampler {
    /** Weights of the cells on one axis at fraction 0; a fraction slides them one cell. */
    private static final double[] KERNEL = {0.0, 1.0, 4.0, 6.0, 4.0, 1.0, 0.0};

    public interface ColorFetcher {
        int fetch(int x, int y, int z);
    }

    /** Every cell's color, transformed, weighted on each axis and averaged. */
    public static Vec3 sampleColor(Vec3 pos, ColorFetcher fetcher, Function<Vec3, Vec3> transformer) {
        int ix = Mth.floor(pos.x), iy = Mth.floor(pos.y), iz = Mth.floor(pos.z);
        double fx = pos.x - ix, fy = pos.y - iy, fz = pos.z - iz;
        double r = 0.0, g = 0.0, b = 0.0, total = 0.0;
        for (int x = 0; x < 6; x++) for (int y = 0; y < 6; y++) for (int z = 0; z < 6; z++) {
            double w = Mth.lerp(fx, KERNEL[x + 1], KERNEL[x]) * Mth.lerp(fy, KERNEL[y + 1], KERNEL[y]) * Mth.lerp(fz, KERNEL[z + 1], KERNEL[z]);
            Vec3 c = transformer.apply(Vec3.fromRGB24(fetcher.fetch(ix - 2 + x, iy - 2 + y, iz - 2 + z)));
            r += c.x * w;
            g += c.y * w;
            b += c.z * w;
            total += w;
        }
        return new Vec3(r / total, g / total, b / total);
    }
}
