// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.util;

/** The one value of a flag-like component. */
public enum Unit {
    INSTANCE
}
