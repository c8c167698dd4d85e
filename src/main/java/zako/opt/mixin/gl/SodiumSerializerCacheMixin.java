package zako.opt.mixin.gl;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.caffeinemc.mods.sodium.api.vertex.serializer.VertexSerializer;
import net.caffeinemc.mods.sodium.client.render.vertex.serializers.VertexSerializerRegistryImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.feature.Features;
import zako.opt.gl.LastSerializer;

/** Skip the serializer registry lookup when the same key is requested repeatedly. */
@Mixin(value = VertexSerializerRegistryImpl.class, remap = false)
public class SodiumSerializerCacheMixin {
    /**
     * Volatile, so a thread reading the field sees a fully built key and serializer pair.
     */
    @Unique
    private volatile LastSerializer zakoopt$last;

    /**
     * With require = 0, the mixin still applies when this call site is not found.
     */
    @WrapOperation(method = "get", require = 0, at = @At(value = "INVOKE",
        target = "Lnet/caffeinemc/mods/sodium/client/render/vertex/serializers/VertexSerializerRegistryImpl;find(J)Lnet/caffeinemc/mods/sodium/api/vertex/serializer/VertexSerializer;"))
    private VertexSerializer zakoopt$cached(VertexSerializerRegistryImpl registry, long key, Operation<VertexSerializer> original) {
        if (!Features.LOOKUP_CACHES.on) return original.call(registry, key);
        LastSerializer last = zakoopt$last;
        // Only the most recent key is remembered. Alternating between two keys therefore misses
        // every time.
        if (last != null && last.key() == key) return last.serializer();
        VertexSerializer serializer = original.call(registry, key);
        // A null result is not cached, so an unknown key is looked up again on every request.
        if (serializer != null) zakoopt$last = new LastSerializer(key, serializer);
        return serializer;
    }
}
