// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.monster;

/** Marks hostile creatures. */
public interface Enemy {
}
