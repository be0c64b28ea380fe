// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

/** A loaded chunk column of 16 by 16 blocks. */
public record LevelChunk(Level level, int x, int z) {
}
