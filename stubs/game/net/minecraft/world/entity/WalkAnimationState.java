// Stand-in for the game's WalkAnimationState: how far a living thing's legs have swung, and how fast.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld, speed, position;

    /** A tick of walking: the speed eases towards the one given, and the legs swing on by it. */
    public void update(float targetSpeed, float factor) {
        speedOld = speed;
        speed += (targetSpeed - speed) * factor;
        position += speed;
    }

    public float speed(float partialTick) {
        return speedOld + (speed - speedOld) * partialTick;
    }

    public float position(float partialTick) {
        return position - speed * (1 - partialTick);
    }
}
