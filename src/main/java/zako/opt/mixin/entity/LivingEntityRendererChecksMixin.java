package zako.opt.mixin.entity;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1664;
import net.minecraft.class_2561;
import net.minecraft.class_922;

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
@Mixin(class_922.class)
public class LivingEntityRendererChecksMixin {

  // Keyed by name component identity; capped, a cleared entry just re-resolves.
  @Unique
  private static final Map<class_2561, Boolean> zakoopt$upsideDown = new IdentityHashMap<>();

  /**
   * Caches vanilla's upside-down render check by the custom-name
   * {@code Component}'s identity for non-players. Players are checked directly
   * by profile name and the cape model part.
   */
  @WrapOperation(
      method = "method_62355",
      at = @At(value = "INVOKE", target = "Lnet/minecraft/class_922;"
          + "method_38563(Lnet/minecraft/class_1309;)Z")
  )
  private boolean zakoopt$cachedUpsideDown(class_1309 entity, Operation<Boolean> original) {
    if (!Features.MICRO_OPTS.fewerChecks) {
      return original.call(entity);
    }
    if (entity instanceof class_1657 player) {
      String name = player.method_7334().getName();
      // Players never use the cache; only these two profile names with the cape part enabled count
      // as upside down.
      return ("Dinnerbone".equals(name) || "Grumm".equals(name))
          && player.method_7348(class_1664.field_7559);
    }
    class_2561 name = entity.method_5797();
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
      method = "method_4055",
      at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1309;"
          + "method_5756(Lnet/minecraft/class_1657;)Z")
  )
  private boolean zakoopt$visibleSkipsTeam(class_1309 entity, class_1657 player,
      Operation<Boolean> original) {
    // When fewerChecks is on, the original lookup runs only for entities that report invisible;
    // when off, it always runs.
    return (entity.method_5767() || !Features.MICRO_OPTS.fewerChecks)
        && original.call(entity, player);
  }
}
