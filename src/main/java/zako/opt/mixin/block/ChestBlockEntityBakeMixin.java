package zako.opt.mixin.block;

import lombok.Generated;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.block.ChestBake;

@Mixin(ChestBlockEntity.class)
public class ChestBlockEntityBakeMixin implements ChestBake {
    @Unique private volatile byte zakoopt$mesh;
    @Unique private volatile boolean zakoopt$breaking;

    // bake once the lid animation has advanced for this tick
    @Inject(method = "lidAnimateTick", at = @At("TAIL"))
    private static void zakoopt$bake(Level level, BlockPos pos, BlockState state, ChestBlockEntity entity, CallbackInfo ci) {
        ChestBake.tick(pos, entity);
    }

    @Override @Generated public byte zakoopt$mesh() { return zakoopt$mesh; }
    @Override @Generated public boolean zakoopt$breaking() { return zakoopt$breaking; }
    @Override @Generated public void zakoopt$mesh(byte b) { zakoopt$mesh = b; }
    @Override @Generated public void zakoopt$breaking(boolean b) { zakoopt$breaking = b; }
}
