// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.commands;

/** Told whether a command succeeded, and its result. */
@FunctionalInterface
public interface CommandResultCallback {
    CommandResultCallback EMPTY = (success, result) -> { };

    void onResult(boolean success, int result);
}
