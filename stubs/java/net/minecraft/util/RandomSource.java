// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.util;

import java.util.Random;

/**
 * A random source. Every source of the stand-in draws from one seeded {@link Random}, which the
 * launcher reseeds per world ({@link #reseed(long)}), so a run repeats.
 */
public interface RandomSource {
    static RandomSource create() {
        // One shared source for every caller, whereas the game's create() returns a new,
        // independently seeded source on each call.
        return Shared.SOURCE;
    }

    /** Reseeds the one random of the stand-in. */
    static void reseed(long seed) {
        synchronized (Shared.RANDOM) {
            Shared.RANDOM.setSeed(seed);
        }
    }

    default int nextInt(int bound) {
        synchronized (Shared.RANDOM) {
            return Shared.RANDOM.nextInt(bound);
        }
    }

    default double nextDouble() {
        synchronized (Shared.RANDOM) {
            return Shared.RANDOM.nextDouble();
        }
    }

    default float nextFloat() {
        synchronized (Shared.RANDOM) {
            return Shared.RANDOM.nextFloat();
        }
    }

    default boolean nextBoolean() {
        synchronized (Shared.RANDOM) {
            return Shared.RANDOM.nextBoolean();
        }
    }

    /** The one random of the stand-in. */
    final class Shared {
        static final Random RANDOM = new Random(0L);
        static final RandomSource SOURCE = new RandomSource() { };
    }
}
