// Stand-in for Sodium's world renderer: the sections it was asked to mesh again.
package net.caffeinemc.mods.sodium.client.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.SectionPos;

public class SodiumWorldRenderer {
    private static SodiumWorldRenderer instance;
    public final List<Long> rebuilds = new ArrayList<>();

    /** The renderer of the loaded world; none without one. */
    public static SodiumWorldRenderer instanceNullable() {
        return net.minecraft.client.Minecraft.getInstance().level == null ? null : instance;
    }

    public static void set(SodiumWorldRenderer renderer) {
        instance = renderer;
    }

    public void scheduleRebuildForChunk(int x, int y, int z, boolean important) {
        rebuilds.add(SectionPos.asLong(x, y, z));
    }

    public int reloads;

    /** The stand-in draws no terrain, so every box is in view. */
    public boolean isBoxVisible(double x0, double y0, double z0, double x1, double y1, double z1) {
        return true;
    }

    public void reload() {
        reloads++;
        System.out.println("[sodium] terrain re-meshed");
    }
}
