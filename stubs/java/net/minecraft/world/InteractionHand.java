// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world;

/** The hand an interaction uses. */
public enum InteractionHand {
    /**
     * The game also has OFF_HAND.
     */
    MAIN_HAND
}
