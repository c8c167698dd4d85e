/*
 * Removes a sign's text from `SignTextMesh` when its block entity is removed.
 */
package zako.opt.mixin.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.text.SignTextMesh;

@Mixin(BlockEntity.class)
public class SignTextRemoveMixin {
    /**
     * `worldPosition` is the key passed to `remove`.
     */
    @Shadow @Final protected BlockPos worldPosition;
    /**
     * `level` can be null, so it is checked before use.
     */
    @Shadow @Nullable protected Level level;

    @Inject(method = "setRemoved", at = @At("TAIL"))
    private void zakoopt$forgetSignText(CallbackInfo ci) {
        // Server-side and non-sign block entities are skipped, as is any entity with no level.
        if ((BlockEntity) (Object) this instanceof SignBlockEntity && level != null && level.isClientSide())
            SignTextMesh.remove(worldPosition);
    }
}
