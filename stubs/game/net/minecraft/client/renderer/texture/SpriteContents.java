// Stand-in for the game's SpriteContents: a sprite's image and its frame size.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.resources.metadata.animation.FrameSize;
import net.minecraft.resources.Identifier;

public record SpriteContents(Identifier name, FrameSize size, NativeImage image) {
}
