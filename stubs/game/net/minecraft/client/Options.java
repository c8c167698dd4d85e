// Stand-in for the game's Options: the settings the mod reads and the registered key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean pauseOnLostFocus = true;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    public int renderDistance = 12;
    public net.minecraft.client.CameraType cameraType = net.minecraft.client.CameraType.FIRST_PERSON;

    public net.minecraft.client.CameraType getCameraType() {
        return cameraType;
    }

    public int getEffectiveRenderDistance() {
        return renderDistance;
    }
}
