// Stand-in for the game's sign placements: a wall sign faces its wall, a free one turns in 16 steps.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.SignRenderState;
import net.minecraft.core.Direction;

import org.joml.Matrix4f;

public record SignTransformer(float scale) {
    public SignRenderState.SignTransformations wallTransformation(Direction facing) {
        // Turns by the facing's enum position times 90 degrees, not by its horizontal angle as the
        // game does.
        return of(new Matrix4f().translation(0.5F, 0.5F, 0.5F).rotateY((float) Math.toRadians(-facing.ordinal() * 90)).translate(0, 0, -0.4375F));
    }

    public SignRenderState.SignTransformations freeTransformations(int rotation) {
        return of(new Matrix4f().translation(0.5F, 0.5F, 0.5F).rotateY((float) Math.toRadians(-rotation * 22.5)));
    }

    private SignRenderState.SignTransformations of(Matrix4f body) {
        return new SignRenderState.SignTransformations(body, new Matrix4f(body).scale(scale), new Matrix4f(body).rotateY((float) Math.PI).scale(scale));
    }
}
