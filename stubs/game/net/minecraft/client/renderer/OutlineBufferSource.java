// Stand-in for the game's OutlineBufferSource.
package net.minecraft.client.renderer;

public class OutlineBufferSource {
}
