// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world;

/** The outcome of an interaction callback. */
public enum InteractionResult {
    /**
     * The game also has success results.
     */
    FAIL,
    PASS
}
