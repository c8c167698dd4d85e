// Stand-in for the game's PackType: the client's resources or the server's data.
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES
}
