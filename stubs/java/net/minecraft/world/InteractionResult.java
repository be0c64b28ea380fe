// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world;

/** The outcome of an interaction callback. */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    FAIL,
    PASS;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }
}
