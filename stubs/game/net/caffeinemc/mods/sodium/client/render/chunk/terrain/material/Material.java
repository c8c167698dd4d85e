// Stand-in for Sodium's terrain Material.
package net.caffeinemc.mods.sodium.client.render.chunk.terrain.material;

import net.caffeinemc.mods.sodium.client.render.chunk.terrain.TerrainRenderPass;
import net.caffeinemc.mods.sodium.client.render.chunk.terrain.material.parameters.AlphaCutoffParameter;

public record Material(TerrainRenderPass pass, AlphaCutoffParameter alphaCutoff, boolean mipped) {
}
