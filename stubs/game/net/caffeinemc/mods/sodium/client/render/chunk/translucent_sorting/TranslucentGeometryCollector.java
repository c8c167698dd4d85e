// Stand-in for Sodium's TranslucentGeometryCollector.
package net.caffeinemc.mods.sodium.client.render.chunk.translucent_sorting;

public class TranslucentGeometryCollector {
}
