package zako.opt.hud;

import java.util.ArrayList;
import java.util.List;

import lombok.experimental.UtilityClass;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2f;

/** Defers chat text draws until {@link #flush} is called. */
@UtilityClass
public final class ChatBatch {

  private record Text(Matrix3x2f pose, Font font, FormattedCharSequence text, int x, int y, int color) {
  }

  /**
   * Shared by every call and not synchronized, so defer, clear and flush must run on one thread.
   */
  private final List<Text> DEFERRED = new ArrayList<>();

  public void defer(Matrix3x2f pose, Font font, FormattedCharSequence text, int x, int y, int color) {
    // Copies the pose so later changes to the caller's matrix do not alter what flush draws.
    DEFERRED.add(new Text(new Matrix3x2f(pose), font, text, x, y, color));
  }

  public void clear() {
    DEFERRED.clear();
  }

  /** Draws all deferred text with its captured pose, then empties the batch. */
  public void flush(GuiGraphicsExtractor graphics) {
    for (Text t : DEFERRED) {
      graphics.pose().pushMatrix();
      // Overwrites the current matrix with the captured one, so the pose in effect at flush time
      // is ignored.
      graphics.pose().set(t.pose);
      graphics.text(t.font, t.text, t.x, t.y, t.color);
      graphics.pose().popMatrix();
    }
    DEFERRED.clear();
  }
}
