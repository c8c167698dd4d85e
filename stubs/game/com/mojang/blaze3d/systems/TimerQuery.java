// Stand-in for the game's TimerQuery: the GPU time of a frame, measured between a begin and an end.
package com.mojang.blaze3d.systems;

public class TimerQuery {
    private boolean running;

    public void beginProfile() {
        if (running) throw new IllegalStateException("Current profile not ended");
        running = true;
    }

    public FrameProfile endProfile() {
        if (!running) throw new IllegalStateException("Profile not started");
        running = false;
        return new FrameProfile();
    }

    public static class FrameProfile {
    }
}
