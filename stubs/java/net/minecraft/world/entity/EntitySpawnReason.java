// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity;

/** Why an entity is created. */
public enum EntitySpawnReason {
    TRIGGERED,
    COMMAND
}
