package zako.opt;

import lombok.experimental.UtilityClass;

import net.minecraft.client.Minecraft;

/** The debug overlay, shown and hidden as if by hand. */
@UtilityClass
public class DebugToggle {

    /**
     * Flips the current state, so two calls leave the overlay as it was.
     */
    public void toggle() {
        Minecraft.getInstance().debugEntries.toggleDebugOverlay();
    }

    public boolean visible() {
        return Minecraft.getInstance().debugEntries.isOverlayVisible();
    }

}
