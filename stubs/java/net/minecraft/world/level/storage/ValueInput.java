// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.storage;

/** Data to load from. */
public interface ValueInput {
}
