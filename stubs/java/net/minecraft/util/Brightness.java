// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.util;

/** A light override: block and sky light, 0..15. */
public record Brightness(int block, int sky) {
}
