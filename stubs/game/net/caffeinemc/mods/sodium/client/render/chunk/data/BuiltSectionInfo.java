// Stand-in for Sodium's BuiltSectionInfo: the block entities a meshed section draws each frame.
package net.caffeinemc.mods.sodium.client.render.chunk.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.entity.BlockEntity;

public record BuiltSectionInfo(List<BlockEntity> blockEntities) {
    public static class Builder {
        private final List<BlockEntity> blockEntities = new ArrayList<>();

        public void addBlockEntity(BlockEntity entity, boolean cull) {
            blockEntities.add(entity);
        }

        public BuiltSectionInfo build() {
            return new BuiltSectionInfo(blockEntities);
        }
    }
}
