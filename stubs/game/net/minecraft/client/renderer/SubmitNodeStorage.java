// Stand-in for the game's SubmitNodeStorage: the moving block submits of a frame.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.block.MovingBlockRenderState;

import org.joml.Matrix4f;

public class SubmitNodeStorage {
    public record MovingBlockSubmit(Matrix4f pose, MovingBlockRenderState movingBlockRenderState) {
    }
}
