// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client;

/** The part of a tick elapsed at this frame. */
@FunctionalInterface
public interface DeltaTracker {
    /** Stand-in: a whole tick. */
    DeltaTracker ONE = ignored -> 1.0f;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
