package zako.opt.mixin.entity;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.class_1007;
import net.minecraft.class_1453;
import net.minecraft.class_2487;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

import zako.opt.feature.Features;

/**
 * Caches the shoulder parrot's variant per shoulder tag, keyed by the tag
 * object's identity, so each tag is resolved once. The cache is capped and
 * cleared when full.
 */
@Mixin(class_1007.class)
public class PlayerRendererParrotMixin {

  @Unique
  private static final Map<class_2487, Object> zakoopt$parrots = new IdentityHashMap<>();

  // Marks a cached null result, since get() also returns null for missing keys.
  @Unique
  private static final Object zakoopt$none = new Object();

  @WrapOperation(method = "method_62604"
      + "(Lnet/minecraft/class_742;Lnet/minecraft/class_10055;F)V",
      at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1007;"
          + "method_62605(Lnet/minecraft/class_742;Z)"
          + "Lnet/minecraft/class_1453$class_7989;"))
  private class_1453.class_7989 zakoopt$cachedParrot(class_742 player, boolean left,
      Operation<class_1453.class_7989> original) {
    if (!Features.MICRO_OPTS.fewerChecks) {
      return original.call(player, left);
    }
    // left picks which shoulder tag is looked up. Keys are tag identities, so a new tag object
    // resolves again even with equal contents, and a tag changed in place keeps its cached
    // variant.
    class_2487 tag = left ? player.method_7356() : player.method_7308();
    Object parrot = zakoopt$parrots.get(tag);
    if (parrot == null) {
      // At 2048 entries the whole map is cleared; entries are resolved again on next use.
      if (zakoopt$parrots.size() >= 2048) {
        zakoopt$parrots.clear();
      }
      class_1453.class_7989 variant = original.call(player, left);
      // A null variant is stored as zakoopt$none so it is cached too and not resolved on every
      // call.
      parrot = variant == null ? zakoopt$none : variant;
      zakoopt$parrots.put(tag, parrot);
    }
    return parrot == zakoopt$none ? null : (class_1453.class_7989) parrot;
  }
}
