// Stand-in for the game's VideoMode: a monitor's refresh rate.
package com.mojang.blaze3d.platform;

public record VideoMode(int getRefreshRate) {
}
