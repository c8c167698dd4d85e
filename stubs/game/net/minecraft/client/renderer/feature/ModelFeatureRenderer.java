// Stand-in for the game's ModelFeatureRenderer: its crumbling overlay type.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public record CrumblingOverlay(int progress) {
    }
}
