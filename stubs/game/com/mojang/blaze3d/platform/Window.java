// Stand-in for the game's Window: the monitor it is on.
package com.mojang.blaze3d.platform;

public class Window {
    /** The refresh rate of the window's monitor; 0 when the monitor is unknown. */
    public int refreshRate = 60;

    public Monitor findBestMonitor() {
        return refreshRate == 0 ? null : new Monitor(new VideoMode(refreshRate));
    }
}
