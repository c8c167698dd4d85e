// Stand-in for the game's LidBlockEntity: how far a lid is open.
package net.minecraft.world.level.block.entity;

public interface LidBlockEntity {
    float getOpenNess(float partialTick);
}
