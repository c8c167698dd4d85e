package zako.opt.block;

import java.util.concurrent.atomic.AtomicBoolean;

import net.caffeinemc.mods.sodium.client.render.chunk.compile.ChunkBuildBuffers;
import net.caffeinemc.mods.sodium.client.world.LevelSlice;
import net.minecraft.client.renderer.blockentity.ChestRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.EnderChestBlockEntity;
import net.minecraft.world.level.block.entity.LidBlockEntity;
import net.minecraft.world.level.block.entity.TrappedChestBlockEntity;

import org.slf4j.LoggerFactory;

import zako.opt.feature.Features;

// Per-chest state for baking closed chests into the Sodium chunk mesh.
public interface ChestBake {
    /**
     * NONE: drawn by the block entity renderer, and tick() leaves it alone.
     */
    byte NONE = 0;
    byte BAKED = 1;
    byte LIVE = 2;   // lid moving or being broken: drawn as a block entity until idle

    // Set once baking has thrown; from then on chests are drawn the vanilla way.
    AtomicBoolean FAILED = new AtomicBoolean();

    byte zakoopt$mesh();

    void zakoopt$mesh(byte mesh);

    boolean zakoopt$breaking();

    void zakoopt$breaking(boolean breaking);

    // Closed, not moving, and not being broken.
    static boolean idle(LidBlockEntity chest) {
        return !((ChestBake) chest).zakoopt$breaking()
                && chest.getOpenNess(0) == 0
                && chest.getOpenNess(1) == 0;
    }

    /**
     * Returns true only when the chest went into the section mesh; false means the caller draws it
     * normally.
     */
    static boolean bake(BlockEntity blockEntity, Object renderer, ChunkBuildBuffers buffers, LevelSlice level) {
        Class<?> kind = blockEntity.getClass();
        // Exact class match, so other subclasses are never baked.
        if (kind != ChestBlockEntity.class && kind != TrappedChestBlockEntity.class && kind != EnderChestBlockEntity.class) {
            return false;
        }

        ChestBake chest = (ChestBake) blockEntity;
        // Reset to NONE so tick() never dirties a section for a chest that is not baked.
        if (!Features.BLOCK_ENTITY_CACHE.chestMesh || FAILED.get() || renderer.getClass() != ChestRenderer.class) {
            chest.zakoopt$mesh(NONE);
            return false;
        }
        // Not idle: mark it so tick() re-meshes the section once it settles.
        if (!idle((LidBlockEntity) blockEntity)) {
            chest.zakoopt$mesh(LIVE);
            return false;
        }

        boolean ok;
        try {
            ok = ChestMesh.bake(blockEntity, renderer, buffers, level);
        } catch (RuntimeException e) {
            // getAndSet logs only the first failure, even when several build threads fail.
            if (!FAILED.getAndSet(true)) {
                LoggerFactory.getLogger("zakoopt")
                        .error("Baking chests into the chunk mesh failed, drawing them the vanilla way from now on", e);
            }
            ok = false;
        }

        // A failed bake leaves NONE, so tick() will not retry it until the next rebuild calls
        // bake().
        chest.zakoopt$mesh(ok ? BAKED : NONE);
        return ok;
    }

    // Re-evaluates the mesh state when breaking starts or stops.
    static void breaking(BlockPos pos, ChestBake chest, boolean breaking) {
        // Only a real change of the flag triggers a re-check.
        if (chest.zakoopt$breaking() != breaking) {
            chest.zakoopt$breaking(breaking);
            tick(pos, (LidBlockEntity) chest);
        }
    }

    // Edge-triggered: the section is dirtied only when a chest crosses between idle and not idle.
    static void tick(BlockPos pos, LidBlockEntity chest) {
        if (!Features.BLOCK_ENTITY_CACHE.chestMesh) return;

        ChestBake bake = (ChestBake) chest;
        byte mesh = bake.zakoopt$mesh();
        boolean idle = idle(chest);
        // BAKED and no longer idle: it must leave the mesh and be drawn live. LIVE and now idle:
        // it can be baked. Resetting to NONE first stops later ticks dirtying again before the
        // rebuild's bake() sets the state anew.
        if ((mesh == BAKED && !idle) || (mesh == LIVE && idle)) {
            bake.zakoopt$mesh(NONE);
            ChestMesh.dirty(pos);
        }
    }
}
