// Stand-in for the game's LevelChunk: its sections.
package net.minecraft.world.level.chunk;

public record LevelChunk(LevelChunkSection[] getSections) {
}
