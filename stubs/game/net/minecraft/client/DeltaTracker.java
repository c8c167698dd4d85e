// Stand-in for the game's DeltaTracker: how far the frame is between two ticks, and how much game
// time it advanced.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    /** The game time the frame advanced, in ticks. */
    default float getGameTimeDeltaTicks() {
        return 1.0F;
    }

    /** The game's own tracker: 20 ticks a second of real time. */
    class Timer implements DeltaTracker {
        private long last;
        private float delta, partial;

        public void advance(long now) {
            delta = last == 0 ? 0 : (now - last) / 50_000_000F;
            partial = (partial + delta) % 1;
            last = now;
        }

        @Override
        public float getGameTimeDeltaTicks() {
            return delta;
        }

        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) {
            return partial;
        }
    }
}
