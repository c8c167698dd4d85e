package zako.opt.entity;

import static java.lang.invoke.MethodType.methodType;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;

import net.minecraft.client.model.geom.ModelPart;

import zako.opt.Platform;

/// Optional integration with the 3D Skin Layers mod: detects model parts that
/// carry an injected mesh.
public final class SkinLayers {
    /**
     * Resolved once at class load, and null when the mod is not loaded.
     */
    private static final MethodHandle MESH = find();
    public static final boolean ACTIVE = MESH != null;

    private SkinLayers() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Check ACTIVE first. With a null MESH, the call fails and surfaces as a RuntimeException.
     */
    public static boolean meshed(ModelPart model) {
        try {
            // invokeExact needs exactly the (ModelPart)Object shape that find produces with
            // asType.
            return MESH.invokeExact(model) != null;
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    private static MethodHandle find() {
        if (!Platform.isModLoaded("skinlayers3d")) return null;

        try {
            var injector = Class.forName("dev.tr7zw.skinlayers.accessor.ModelPartInjector");
            var mesh = MethodHandles.publicLookup().findVirtual(
                injector,
                "getInjectedMesh",
                methodType(Class.forName("dev.tr7zw.skinlayers.api.Mesh")));
            // Casts the part to the injector type at call time and erases the Mesh return type.
            return mesh.asType(methodType(Object.class, ModelPart.class));
        } catch (ReflectiveOperationException ignored) {
            // The mod is loaded but its API cannot be resolved: treat every part as meshed.
            return MethodHandles.dropArguments(
                MethodHandles.constant(Object.class, true),
                0,
                ModelPart.class);
        }
    }
}
