// Stand-in for the game's ChunkSectionLayer: the layers a section's mesh is split in.
package net.minecraft.client.renderer.chunk;

public enum ChunkSectionLayer { SOLID, CUTOUT, TRANSLUCENT }
