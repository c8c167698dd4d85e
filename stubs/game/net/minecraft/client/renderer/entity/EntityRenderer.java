// Stand-in for the game's EntityRenderer: the light an entity is drawn with, read where its light probe is.
package net.minecraft.client.renderer.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class EntityRenderer {
    public BlockPos probed;

    public int getPackedLightCoords(Entity entity, float partialTick) {
        probed = BlockPos.containing(entity.getLightProbePosition(partialTick));
        return 15 << 20;
    }
}
