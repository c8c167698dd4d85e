/*
 * Wraps each SingleQuadParticle.extract call in the particle engine's extract. The particle, its
 * position and the camera position go to ParticleLod.keep, and only particles it keeps are
 * extracted this frame.
 */
package zako.opt.mixin.particle;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.Camera;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.SingleQuadParticle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.particle.ParticleLod;

/** Far particles are thinned out: the ones ParticleLod drops are not extracted this frame. */
@Mixin(ParticleEngine.class)
public class ParticleEngineLodMixin {
    @WrapOperation(method = "extract", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/particle/SingleQuadParticle;extract(Lnet/minecraft/client/Camera;F)V"))
    private void zakoopt$lod(SingleQuadParticle particle, Camera camera, float partialTick, Operation<Void> original) {
        // The position is read once, and its x, y and z are passed as separate values.
        var at = particle.getPos();
        if (ParticleLod.keep(particle, at.x, at.y, at.z, camera.position()))
            original.call(particle, camera, partialTick);
    }
}
