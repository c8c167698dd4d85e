/*
 * Checks that the serializer cache hook, called by reflection with a lookup that counts its calls,
 * skips the lookup for a key seen on the call before. It does not keep a null result, and every
 * call goes through to the lookup once lookup_caches is off.
 */
package zako.opt.gl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.caffeinemc.mods.sodium.api.vertex.serializer.VertexSerializer;
import net.caffeinemc.mods.sodium.client.render.vertex.serializers.VertexSerializerRegistryImpl;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.gl.SodiumSerializerCacheMixin;

/** Sodium's serializer lookup skipped for a repeated key while lookup_caches is on. */
class SerializerCacheTest {
    @TempDir
    Path dir;
    /**
     * One mixin instance serves every call, so whatever it caches carries from one get to the
     * next.
     */
    final SodiumSerializerCacheMixin cache = new SodiumSerializerCacheMixin();
    int lookups;

    private VertexSerializer get(long key) throws Exception {
        Method hook = SodiumSerializerCacheMixin.class.getDeclaredMethod("zakoopt$cached", VertexSerializerRegistryImpl.class, long.class, Operation.class);
        hook.setAccessible(true);
        Operation<VertexSerializer> find = a -> {
            lookups++;
            // Key 0 stands for an unknown format and finds null; any other key finds a new
            // serializer.
            return (long) a[1] == 0 ? null : new VertexSerializer() {};
        };
        // Each call passes a new registry, so a hit cannot depend on the registry object being the
        // same.
        return (VertexSerializer) hook.invoke(cache, new VertexSerializerRegistryImpl(), key, find);
    }

    @Test
    void aRepeatedKeySkipsTheLookupAndAnUnknownOneIsNotKept() throws Exception {
        new Game(dir, "sodium");
        assertTrue(Features.LOOKUP_CACHES.on);
        var first = get(7);
        assertSame(first, get(7));
        assertEquals(1, lookups);
        get(8);
        get(7);
        // The counts show one remembered key: 7 is looked up (1), 7 hits, 8 is looked up (2), and
        // 7 is looked up again (3) because 8 replaced it.
        assertEquals(3, lookups);
        assertNull(get(0));
        assertNull(get(0));
        // Null is never kept, so both lookups of key 0 run, taking the count from 3 to 5.
        assertEquals(5, lookups);

        Features.LOOKUP_CACHES.value = false;
        ZakoOptConfig.save();
        get(7);
        get(7);
        // With the feature off, both calls for 7 reach the lookup, so the count goes from 5 to 7.
        assertEquals(7, lookups);
    }
}
