// Stand-in for the game's AvatarRenderer: fills a player's render state each frame.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer {
    public void extractRenderState(Avatar player, AvatarRenderState state, float partialTick) {
    }
}
