/*
 * Hides a far player's hat, jacket, pants, sleeves and cape. The hook runs at the end of the
 * player render state's extraction and decides by the squared camera distance that
 * EntityLod.farPlayer is given.
 */
package zako.opt.mixin.entity;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import zako.opt.entity.EntityLod;

@Mixin(AvatarRenderer.class)
public class AvatarLodMixin {
    /**
     * Runs after the state is filled, so these false values override the extracted ones.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V", at = @At("TAIL"))
    private void zakoopt$farSkinLayer(Avatar player, AvatarRenderState state, float partialTick, CallbackInfo ci) {
        // Players that EntityLod.farPlayer rejects for distanceToCameraSq keep their values.
        if (!EntityLod.farPlayer(state.distanceToCameraSq)) return;
        // The flags are only ever set to false, so a near player's extracted values are never
        // touched.
        state.showHat = false;
        state.showJacket = false;
        state.showLeftPants = false;
        state.showRightPants = false;
        state.showLeftSleeve = false;
        state.showRightSleeve = false;
        state.showCape = false;
    }
}
