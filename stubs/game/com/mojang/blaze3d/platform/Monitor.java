// Stand-in for the game's Monitor: its current video mode.
package com.mojang.blaze3d.platform;

public record Monitor(VideoMode getCurrentMode) {
}
