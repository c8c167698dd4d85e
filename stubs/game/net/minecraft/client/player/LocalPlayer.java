// Stand-in for the game's LocalPlayer: where it stands.
package net.minecraft.client.player;

public record LocalPlayer(int getBlockX, int getBlockY, int getBlockZ) {
    public boolean isScoping() {
        return false;
    }
}
