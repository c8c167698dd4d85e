// Stand-in for Sodium's alpha cutoff.
package net.caffeinemc.mods.sodium.client.render.chunk.terrain.material.parameters;

public enum AlphaCutoffParameter { ZERO, HALF }
