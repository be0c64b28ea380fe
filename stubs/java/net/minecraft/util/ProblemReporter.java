// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.util;

/** Where problems met while reading data go. */
public interface ProblemReporter {
    ProblemReporter DISCARDING = message -> { };

    void report(String message);
}
