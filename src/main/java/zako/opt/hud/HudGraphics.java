package zako.opt.hud;

import lombok.experimental.UtilityClass;

import net.minecraft.class_11246;
import net.minecraft.class_310;
import net.minecraft.class_332;

@UtilityClass
public class HudGraphics {
    /**
     * This is the single place class_332 is built. The trailing arguments are always zero.
     */
    public static class_332 create(final class_310 minecraft, final class_11246 state) {
        return new class_332(minecraft, state, 0, 0);
    }
}
