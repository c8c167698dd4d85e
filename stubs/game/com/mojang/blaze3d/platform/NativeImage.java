// Stand-in for the game's NativeImage: an image in native memory; only the type is named.
package com.mojang.blaze3d.platform;

public class NativeImage {
}
