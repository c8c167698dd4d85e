// Stand-in for the game's ResourceKey: a typed name in a registry.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
    public static <T> ResourceKey<T> create(String path) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", path));
    }
}
