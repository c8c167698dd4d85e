// Stand-in for the game's DeltaTracker: how much game time a frame advanced.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = () -> 1.0F;

    /** The game time the frame advanced, in ticks. */
    float getGameTimeDeltaTicks();

    /** The game's own tracker: 20 ticks a second of real time. */
    class Timer implements DeltaTracker {
        private long last;
        private float delta;

        public void advance(long now) {
            delta = last == 0 ? 0 : (now - last) / 50_000_000F;
            last = now;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return delta;
        }
    }
}
