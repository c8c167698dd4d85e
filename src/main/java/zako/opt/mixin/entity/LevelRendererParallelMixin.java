/*
 * Wraps method_62207 of class_761 so ParallelModels.begin runs before it and ParallelModels.end
 * runs after it.
 */
package zako.opt.mixin.entity;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;

import zako.opt.entity.ParallelModels;

/**
 * Opens the parallel model pass around the whole entity-render call and
 * always closes it afterwards.
 */
@Mixin(class_761.class)
public class LevelRendererParallelMixin {

  @WrapMethod(method = "method_62207")
  private void zakoopt$parallelModels(class_4587 poseStack, class_4597.class_4598 buffers,
      class_4184 camera, class_9779 delta, List<class_1297> entities,
      Operation<Void> original) {
    ParallelModels.begin();
    try {
      original.call(poseStack, buffers, camera, delta, entities);
    } finally {
      // Placed in finally so an exception from the original call cannot leave the parallel pass
      // open. Because begin sits before the try, end is skipped if begin itself throws.
      ParallelModels.end();
    }
  }
}
