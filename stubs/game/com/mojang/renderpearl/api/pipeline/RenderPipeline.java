// Stand-in for the game's RenderPipeline.
package com.mojang.renderpearl.api.pipeline;

public record RenderPipeline(String name) {
}
