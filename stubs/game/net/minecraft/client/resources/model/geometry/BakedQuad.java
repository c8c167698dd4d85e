// Stand-in for the game's BakedQuad: a quad of a baked model, its corners and the side it faces.
package net.minecraft.client.resources.model.geometry;

import net.minecraft.core.Direction;

import org.joml.Vector3fc;

public record BakedQuad(Vector3fc[] positions, Direction direction) {
    public Vector3fc position(int vertex) {
        return positions[vertex];
    }
}
