// Stand-in for the game's FramerateLimitTracker: the stand-in never limits frames.
package net.minecraft.client;

public class FramerateLimitTracker {
    public void onInputReceived() {
    }
}
