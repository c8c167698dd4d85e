// Stand-in for the server's overworld: every chunk counts as loaded.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

public class ServerLevel {
    public boolean hasChunksAt(BlockPos from, BlockPos to) {
        return true;
    }
}
