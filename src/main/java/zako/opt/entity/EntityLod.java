package zako.opt.entity;

import zako.opt.feature.Features;

/// Distance checks for the entity level-of-detail features.
public final class EntityLod {
    private EntityLod() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /// Whether an entity at this squared distance lies beyond the entity LOD
    /// distance; always false while entity LOD is off.
    public static boolean far(double distSq) {
        if (!Features.ENTITY_LOD.on) return false;
        double d = Features.ENTITY_LOD.distance;
        // Compares squared values to avoid a square root; a distance of 32 gives a limit of 1024.
        return distSq > d * d;
    }

    /// Whether a player at this squared distance lies beyond the player LOD
    /// distance; requires both entity LOD and player LOD to be on.
    public static boolean farPlayer(double distSq) {
        double d = Features.PLAYER_LOD.distance;
        // The distance is read first but only matters when both flags are on.
        return Features.ENTITY_LOD.on && Features.PLAYER_LOD.on && distSq > d * d;
    }
}
