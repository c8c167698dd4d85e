package zako.opt.bench;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;

/** Keeps the client from dropping to its idle frame rate. */
@UtilityClass
public class Idle {

    /**
     * Reports input to the framerate limit tracker, so the frame limit for an inactive
     * client does not apply.
     */
    public static void keepAwake() {
        // Goes through the tracker, so the user's frame limit option stays unchanged.
        Minecraft.getInstance().getFramerateLimitTracker().onInputReceived();
    }
}
