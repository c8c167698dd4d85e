package zako.opt.mixin.entity;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.feature.Features;

/**
 * Two per-render micro-fixes in the living-entity renderer:
 * <ul>
 *   <li>{@link #zakoopt$cachedUpsideDown} caches vanilla's upside-down check
 *       per custom-name component identity.</li>
 *   <li>{@link #zakoopt$visibleSkipsTeam} skips the invisible-to-player lookup
 *       for entities that aren't invisible.</li>
 * </ul>
 */
@Mixin(LivingEntityRenderer.class)
public class LivingEntityRendererChecksMixin {

  // Keyed by name component identity; capped, a cleared entry just re-resolves.
  @Unique
  private static final Map<Component, Boolean> zakoopt$upsideDown = new IdentityHashMap<>();

  /**
   * Caches vanilla's upside-down render check by the custom-name
   * {@code Component}'s identity for non-players. Players are checked directly
   * by profile name and the cape model part.
   */
  @WrapOperation(
      method = "extractRenderState",
      at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/LivingEntityRenderer;"
          + "isEntityUpsideDown(Lnet/minecraft/world/entity/LivingEntity;)Z")
  )
  private boolean zakoopt$cachedUpsideDown(LivingEntity entity, Operation<Boolean> original) {
    if (!Features.MICRO_OPTS.fewerChecks) {
      return original.call(entity);
    }
    if (entity instanceof Player player) {
      String name = player.getGameProfile().getName();
      // Players never use the cache; only these two profile names with the cape part enabled count
      // as upside down.
      return ("Dinnerbone".equals(name) || "Grumm".equals(name))
          && player.isModelPartShown(PlayerModelPart.CAPE);
    }
    Component name = entity.getCustomName();
    if (name == null) {  // no custom name: defer to the original
      return original.call(entity);
    }
    // Keyed by identity: an equal but distinct component misses and is resolved again, and each
    // component keeps a strong reference until the next clear.
    Boolean upsideDown = zakoopt$upsideDown.get(name);
    if (upsideDown == null) {
      // At 2048 entries the whole map is dropped rather than one entry; later lookups simply call
      // the original again.
      if (zakoopt$upsideDown.size() >= 2048) {
        zakoopt$upsideDown.clear();
      }
      // Called before put, so a throwing check leaves no entry behind.
      upsideDown = original.call(entity);
      zakoopt$upsideDown.put(name, upsideDown);
    }
    return upsideDown;
  }

  /**
   * Checks {@code isInvisible} first and only then the per-player
   * invisibility lookup, so entities that aren't invisible skip it.
   */
  @WrapOperation(
      method = "shouldShowName",
      at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;"
          + "isInvisibleTo(Lnet/minecraft/world/entity/player/Player;)Z")
  )
  private boolean zakoopt$visibleSkipsTeam(LivingEntity entity, Player player,
      Operation<Boolean> original) {
    // When fewerChecks is on, the original lookup runs only for entities that report invisible;
    // when off, it always runs.
    return (entity.isInvisible() || !Features.MICRO_OPTS.fewerChecks)
        && original.call(entity, player);
  }
}
