// Stand-in for the game's PrimitiveTopology: how a pipeline's vertices form shapes.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
    TRIANGLES
}
