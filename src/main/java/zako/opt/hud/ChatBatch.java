package zako.opt.hud;

import java.util.ArrayList;
import java.util.List;

import lombok.experimental.UtilityClass;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

import org.joml.Matrix4f;

/** Defers chat text draws until {@link #flush} is called. */
@UtilityClass
public final class ChatBatch {

  private record Text(Matrix4f pose, class_327 font, class_5481 text, int x, int y, int color) {
  }

  /**
   * Shared by every call and not synchronized, so defer, clear and flush must run on one thread.
   */
  private final List<Text> DEFERRED = new ArrayList<>();

  public void defer(Matrix4f pose, class_327 font, class_5481 text, int x, int y, int color) {
    // Copies the pose so later changes to the caller's matrix do not alter what flush draws.
    DEFERRED.add(new Text(new Matrix4f(pose), font, text, x, y, color));
  }

  public void clear() {
    DEFERRED.clear();
  }

  /** Draws all deferred text with its captured pose, then empties the batch. */
  public void flush(class_332 graphics) {
    for (Text t : DEFERRED) {
      graphics.method_51448().method_22903();
      // Overwrites the current matrix with the captured one, so the pose in effect at flush time
      // is ignored.
      graphics.method_51448().method_23760().method_23761().set(t.pose);
      graphics.method_35720(t.font, t.text, t.x, t.y, t.color);
      graphics.method_51448().method_22909();
    }
    DEFERRED.clear();
  }
}
