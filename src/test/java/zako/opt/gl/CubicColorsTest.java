/*
 * Checks that the fewer_allocations hook on Sodium's cubic color sampler returns the same blend as
 * Sodium's own sampleColor while running the transformer once per distinct fetched color, and that
 * it steps aside when the feature is off. A counting transformer and a striped fetcher go first to
 * Sodium directly and then to the hook through reflection, and the hook's answer is read from the
 * cancellable callback's return value.
 */
package zako.opt.gl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import net.caffeinemc.mods.sodium.client.util.color.FastCubicSampler;
import net.minecraft.world.phys.Vec3;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.gl.SodiumCubicSamplerMixin;

/** Sodium's cubic color blend, done once per distinct color while fewer_allocations is on. */
class CubicColorsTest {
    @TempDir
    Path dir;
    /**
     * Incremented by the dim transformer on each call; the test resets it to zero before each
     * hooked sample, so it holds that sample's count alone.
     */
    int transforms;

    private CallbackInfoReturnable<Vec3> sample(Vec3 pos, FastCubicSampler.ColorFetcher fetcher, Function<Vec3, Vec3> transformer) throws Exception {
        Method hook = SodiumCubicSamplerMixin.class.getDeclaredMethod("zakoopt$fewerColors", Vec3.class, FastCubicSampler.ColorFetcher.class,
                Function.class, CallbackInfoReturnable.class);
        hook.setAccessible(true);
        var cir = new CallbackInfoReturnable<Vec3>("sampleColor", true);
        // The hook is static, hence the null receiver; it answers by setting the callback's return
        // value, which cancels it.
        hook.invoke(null, pos, fetcher, transformer, cir);
        return cir;
    }

    @Test
    void theBlendEqualsSodiumsAndTransformsEachColorOnce() throws Exception {
        new Game(dir, "sodium");
        assertTrue(Features.FEWER_ALLOCATIONS.on);
        Function<Vec3, Vec3> dim = c -> {
            transforms++;
            return new Vec3(c.x * 0.5, c.y * 0.25, c.z);
        };
        FastCubicSampler.ColorFetcher stripes = (x, y, z) -> x > 3 ? 0x20C040 : z < -1 ? 0xFF0000 : 0x0000FF;
        var pos = new Vec3(2.3, 64.7, -0.6);
        var plain = FastCubicSampler.sampleColor(pos, stripes, dim);
        transforms = 0;
        var fast = sample(pos, stripes, dim).getReturnValue();
        // The stripes fetcher returns only three different colors over the sampled neighbourhood,
        // so three transforms means each distinct color was transformed once, not once per sampled
        // point.
        assertEquals(3, transforms);
        assertEquals(plain.x, fast.x, 1e-9);
        assertEquals(plain.y, fast.y, 1e-9);
        assertEquals(plain.z, fast.z, 1e-9);

        transforms = 0;
        var uniform = sample(pos, (x, y, z) -> 0x336699, dim).getReturnValue();
        assertEquals(1, transforms);
        // With one color everywhere, the blend is that color itself: its first byte over 255,
        // halved by dim on x.
        assertEquals(0x33 / 255.0 * 0.5, uniform.x, 1e-9);

        Features.FEWER_ALLOCATIONS.value = false;
        ZakoOptConfig.save();
        var off = sample(pos, stripes, dim);
        // Off, the hook neither cancels nor sets a value, so Sodium's own sampleColor runs.
        assertFalse(off.isCancelled());
        assertNull(off.getReturnValue());
    }
}
