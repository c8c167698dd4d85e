// Stand-in for the game's TextureSetup.
package net.minecraft.client.gui.render;

public record TextureSetup(String name) {
    public static TextureSetup noTexture() {
        return new TextureSetup("none");
    }
}
