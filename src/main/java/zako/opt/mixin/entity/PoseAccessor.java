/*
 * Exposes field_48930 of class_4587.class_4665 through a getter and a setter that share the name
 * zakoopt$trustedNormals.
 */
package zako.opt.mixin.entity;

import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Accessor for the pose entry's trusted-normals flag. */
@Mixin(class_4587.class_4665.class)
public interface PoseAccessor {

  @Accessor("field_48930")
  boolean zakoopt$trustedNormals();

  @Accessor("field_48930")
  void zakoopt$trustedNormals(boolean value);
}
