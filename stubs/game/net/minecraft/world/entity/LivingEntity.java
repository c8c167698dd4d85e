// Stand-in for the game's LivingEntity: its custom name, visibility, walk animation and head turn.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public Component customName;
    public boolean invisible;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float yHeadRot, yBodyRot, xRot;

    public LivingEntity(Level level) {
        super(level);
    }

    public Component getCustomName() {
        return customName;
    }

    public boolean isInvisible() {
        return invisible;
    }

    /** Invisible to a player unless they share a team that sees its friends; no teams here. */
    public boolean isInvisibleTo(Player player) {
        return isInvisible();
    }
}
