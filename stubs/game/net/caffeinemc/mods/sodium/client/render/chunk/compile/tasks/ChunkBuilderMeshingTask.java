// Stand-in for Sodium's section meshing: of the slice's block entities, those with a renderer are
// listed to be drawn each frame; blocks and their models are not meshed here.
package net.caffeinemc.mods.sodium.client.render.chunk.compile.tasks;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildBuffers;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildContext;
import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildOutput;
import net.caffeinemc.mods.sodium.client.render.chunk.data.BuiltSectionInfo;
import net.caffeinemc.mods.sodium.client.util.task.CancellationToken;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ChunkBuilderMeshingTask {
    public ChunkBuildOutput execute(ChunkBuildContext buildContext, CancellationToken cancellationToken) {
        var renderData = new BuiltSectionInfo.Builder();
        ChunkBuildBuffers buffers = buildContext.buffers;
        LevelSlice slice = buildContext.slice;
        var dispatcher = Minecraft.getInstance().getBlockEntityRenderDispatcher();
        for (BlockEntity entity : slice.blockEntities.values()) {
            BlockEntityRenderer<?> renderer = dispatcher.getRenderer(entity);
            if (renderer != null) renderData.addBlockEntity(entity, true);
        }
        return new ChunkBuildOutput(renderData.build());
    }
}
