/*
 * Checks ImmediatelyFast's per-key set pool, whose two hooks wrap the map of sets.
 * zakoopt$reuseSet wraps computeIfAbsent and zakoopt$keepSet wraps remove. The test drives both
 * directly against its own HashMap, and the mapping function counts the sets it makes. A set
 * removed for drawing reaches the caller whole, and is then handed out empty to the next key that
 * needs a new set. With fewer_allocations off, a new set is made instead.
 */
package zako.opt.gl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import zako.opt.Game;
import zako.opt.ZakoOptConfig;
import zako.opt.feature.Features;
import zako.opt.mixin.gl.BatchableBufferSourceSetPoolMixin;

/** ImmediatelyFast's per-key sets, handed back from a pool once drawn, while fewer_allocations is on. */
class SetPoolTest {
    @TempDir
    Path dir;
    /**
     * A single mixin instance is used throughout, so a set kept by keepSet is still pooled when
     * reuseSet runs later.
     */
    final BatchableBufferSourceSetPoolMixin pool = new BatchableBufferSourceSetPoolMixin();
    final Map<Object, Object> groups = new HashMap<>();
    int created;

    private Object call(String name, Object... args) throws Exception {
        // The overload is chosen by argument count: three arguments select keepSet (Map, Object,
        // Operation), four select reuseSet, which also takes the mapping Function.
        Method hook = BatchableBufferSourceSetPoolMixin.class.getDeclaredMethod(name, args.length == 3
                ? new Class<?>[] {Map.class, Object.class, Operation.class} : new Class<?>[] {Map.class, Object.class, Function.class, Operation.class});
        hook.setAccessible(true);
        return hook.invoke(pool, args);
    }

    @SuppressWarnings("unchecked")
    private Set<Object> buffer(String key) throws Exception {
        Function<Object, Object> mapping = k -> {
            created++;
            return new HashSet<>();
        };
        // The original operation does the real computeIfAbsent on the map passed in, so the map
        // always reflects what the hook let through.
        Operation<Object> original = a -> ((Map<Object, Object>) a[0]).computeIfAbsent(a[1], (Function<Object, Object>) a[2]);
        return (Set<Object>) call("zakoopt$reuseSet", groups, key, mapping, original);
    }

    private Object draw(String key) throws Exception {
        Operation<Object> original = a -> ((Map<?, ?>) a[0]).remove(a[1]);
        return call("zakoopt$keepSet", groups, key, original);
    }

    @Test
    void aDrawnSetComesBackEmptyForTheNextKey() throws Exception {
        new Game(dir, "immediatelyfast");
        assertTrue(Features.FEWER_ALLOCATIONS.on);
        var solid = buffer("solid");
        solid.add("quad");
        assertSame(solid, buffer("solid"));
        // The drawn set stays whole for the drawing caller.
        assertSame(solid, draw("solid"));
        // The set still holds "quad" after being drawn, so emptying it waits until it is handed
        // out again.
        assertEquals(Set.of("quad"), solid);
        var text = buffer("text");
        // "text" is absent from the map, so it gets the pooled set, now empty, and the mapping
        // function has still run only once.
        assertSame(solid, text);
        assertTrue(text.isEmpty());
        assertEquals(1, created);

        Features.FEWER_ALLOCATIONS.value = false;
        ZakoOptConfig.save();
        // Once the feature is off, the set drawn here is not pooled, so "glint" gets a fresh set
        // and created goes from 1 to 2.
        draw("text");
        assertNotSame(text, buffer("glint"));
        assertEquals(2, created);
    }
}
