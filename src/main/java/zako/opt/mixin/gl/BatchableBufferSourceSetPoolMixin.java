package zako.opt.mixin.gl;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.raphimc.immediatelyfast.feature.core.BatchableBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.feature.Features;

/** Pools the grouping sets that {@code BatchableBufferSource} creates per key. A set removed
 *  by {@code drawDirect} is remembered, then cleared and pushed onto a free stack on the next
 *  hook call; later {@code computeIfAbsent} calls take a set from that stack instead of
 *  allocating one. */
@Mixin(value = BatchableBufferSource.class, remap = false)
public class BatchableBufferSourceSetPoolMixin {

    @Unique
    private final ArrayDeque<Set<?>> zakoopt$free = new ArrayDeque<>();

    @Unique
    private Set<?> zakoopt$drawn;

    /** Remembers the removed set so it can be cleared and pooled later. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @WrapOperation(
            method = "drawDirect",
            at = @At(value = "INVOKE", target = "Ljava/util/Map;remove(Ljava/lang/Object;)Ljava/lang/Object;")
    )
    private Object zakoopt$keepSet(Map map, Object key, Operation<Object> original) {
        // Recycling happens first, so the previous drawn set goes back to the pool. The set
        // removed by this call stays intact for its caller.
        zakoopt$recycle();
        Object consumed = original.call(map, key);
        // Only Set values are kept. With the feature off the pool stops growing, but sets already
        // pooled are still handed out below.
        if (Features.FEWER_ALLOCATIONS.on && consumed instanceof Set<?> set) {
            zakoopt$drawn = set;
        }
        return consumed;
    }

    /** Puts a pooled set into the map instead of letting {@code computeIfAbsent} allocate one. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @WrapOperation(
            method = {"method_73477", "getBuffer"},
            at = @At(value = "INVOKE", target = "Ljava/util/Map;computeIfAbsent(Ljava/lang/Object;Ljava/util/function/Function;)Ljava/lang/Object;")
    )
    private Object zakoopt$reuseSet(Map map, Object key, Function mapping, Operation<Object> original) {
        zakoopt$recycle();
        // With an empty pool the call defers fully to computeIfAbsent, which allocates through
        // mapping.
        if (zakoopt$free.isEmpty()) {
            return original.call(map, key, mapping);
        }
        // An existing value wins, as in computeIfAbsent. A pooled set is popped only for an absent
        // or null-valued key, and mapping is then never called.
        Object value = map.get(key);
        if (value == null) {
            value = zakoopt$free.pop();
            map.put(key, value);
        }
        return value;
    }

    /** Clears the last drawn set and returns it to the pool. */
    @Unique
    private void zakoopt$recycle() {
        if (zakoopt$drawn != null) {
            zakoopt$drawn.clear();
            zakoopt$free.push(zakoopt$drawn);
            zakoopt$drawn = null;
        }
    }
}
