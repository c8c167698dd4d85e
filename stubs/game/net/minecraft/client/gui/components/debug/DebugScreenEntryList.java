// Stand-in for the game's debug screen state (F3).
package net.minecraft.client.gui.components.debug;

public class DebugScreenEntryList {
    private boolean visible;

    public void toggleDebugOverlay() {
        visible = !visible;
    }

    public boolean isOverlayVisible() {
        return visible;
    }
}
