// Stand-in for the game's LevelRenderer: re-meshing the terrain is only reported.
package net.minecraft.client.renderer;

public class LevelRenderer {
    public void allChanged() {
        System.out.println("[game] terrain re-meshed");
    }
}
