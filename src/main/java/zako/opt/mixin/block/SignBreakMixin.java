package zako.opt.mixin.block;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.block.entity.SignBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.block.BreakingSigns;

/**
 * Tracks which signs are being broken, so sign baking leaves them to the
 * vanilla renderer while the break is in progress.
 */
@Mixin(ClientLevel.class)
public class SignBreakMixin {

    @Inject(method = "destroyBlockProgress", at = @At("HEAD"))
    private void zakoopt$signBreaking(int id, BlockPos pos, int progress, CallbackInfo ci) {
        // Stages 0 to 9 mark a break in progress. Any other value, such as a negative one, ends
        // the break.
        boolean breaking = progress >= 0 && progress < 10;
        // Break progress on non-sign blocks is ignored. An end always clears the mark, since the
        // broken sign is gone by then.
        if (breaking && !(((ClientLevel) (Object) this).getBlockEntity(pos) instanceof SignBlockEntity)) {
            return;
        }
        boolean changed = breaking
                ? BreakingSigns.POSITIONS.add(pos.asLong())
                : BreakingSigns.POSITIONS.remove(pos.asLong());
        // Only a change in breaking state needs the section rebuilt.
        if (changed) {
            // Section coordinates are block >> 4, e.g. x = -3 lies in section -1. The rebuild
            // moves the sign between the baked mesh and vanilla drawing.
            Minecraft.getInstance().levelRenderer.setSectionDirty(
                    SectionPos.blockToSectionCoord(pos.getX()),
                    SectionPos.blockToSectionCoord(pos.getY()),
                    SectionPos.blockToSectionCoord(pos.getZ()));
        }
    }
}
