// Stand-in for the game's LightTexture, which updates the lightmap: only the class the mod's
// mixins target.
package net.minecraft.client.renderer;

public class LightTexture {
}
