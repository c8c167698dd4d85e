// Stand-in for the game's ColorTargetState: how a pipeline writes colour.
package com.mojang.renderpearl.api.pipeline;

public enum ColorTargetState {
    DEFAULT
}
