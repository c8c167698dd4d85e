// Stand-in for the game's FilterMode: how a sampler filters.
package com.mojang.renderpearl.api.textures;

public enum FilterMode {
    LINEAR
}
