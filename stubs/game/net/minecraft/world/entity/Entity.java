// Stand-in for the game's Entity: its id, tick count (the level counts it before each tick), level and motion.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int ids;
    private final int id = ids++;
    public int tickCount;
    protected Level level;
    protected boolean onGround;
    protected boolean inWater;
    protected Vec3 deltaMovement = Vec3.ZERO;

    public Entity(Level level) {
        this.level = level;
    }

    public double xo, yo, zo;
    protected double x, y, z;

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getEyeHeight() {
        return 1.62F;
    }

    /** Where the entity's light is read, between its last and current position. */
    public Vec3 getLightProbePosition(float partialTick) {
        return new Vec3(xo + (x - xo) * partialTick, yo + (y - yo) * partialTick + getEyeHeight(), zo + (z - zo) * partialTick);
    }

    public int getId() {
        return id;
    }

    public Level level() {
        return level;
    }

    public boolean onGround() {
        return onGround;
    }

    public boolean isInWater() {
        return inWater;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void tick() {
    }
}
