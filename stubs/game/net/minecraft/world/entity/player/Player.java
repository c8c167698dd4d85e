// Stand-in for the game's Player: its profile and the skin parts it shows.
package net.minecraft.world.entity.player;

import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final GameProfile profile;
    public Set<PlayerModelPart> shown = Set.of(PlayerModelPart.values());

    public Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public boolean isModelPartShown(PlayerModelPart part) {
        return shown.contains(part);
    }
}
