// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.block;

/** A block bone meal acts on. */
public interface BonemealableBlock {
}
