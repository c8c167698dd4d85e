// Stand-in for the game's GpuFence: a point in the GPU's command stream.
package com.mojang.renderpearl.api.commands;

public class GpuFence {
}
