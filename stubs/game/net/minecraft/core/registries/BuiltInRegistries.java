// Stand-in for the game's BuiltInRegistries: the entity types of the current game.
package net.minecraft.core.registries;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public final class BuiltInRegistries {
    public static final Registry<Object> ENTITY_TYPE = () -> Stream.of("zombie", "skeleton", "husk", "stray", "piglin",
            "vindicator", "mannequin", "item", "text_display", "player").map(id -> Identifier.fromNamespaceAndPath("minecraft", id))
            .collect(Collectors.toSet());
}
