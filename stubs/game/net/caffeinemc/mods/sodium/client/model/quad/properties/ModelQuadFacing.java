// Stand-in for Sodium's ModelQuadFacing: how many facings a section's geometry is split into.
package net.caffeinemc.mods.sodium.client.model.quad.properties;

public final class ModelQuadFacing {
    /** Six block faces and the unaligned quads. */
    public static final int COUNT = 7;
}
