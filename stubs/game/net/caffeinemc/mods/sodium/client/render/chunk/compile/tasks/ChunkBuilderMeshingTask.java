// Stand-in for Sodium's section meshing: of the section's block entities, those with a renderer are
// listed to be drawn each frame; blocks and their models are not meshed here.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.tasks;

import java.util.List;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildBuffers;
import net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionInfo;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ChunkBuilderMeshingTask {
    public BuiltSectionInfo execute(ChunkBuildBuffers buffers, LevelSlice slice, List<BlockEntity> entities) {
        var renderData = new BuiltSectionInfo.Builder();
        var dispatcher = Minecraft.getInstance().getBlockEntityRenderDispatcher();
        for (BlockEntity entity : entities) {
            BlockEntityRenderer<?> renderer = dispatcher.getRenderer(entity);
            if (renderer != null) renderData.addBlockEntity(entity, true);
        }
        return renderData.build();
    }
}
