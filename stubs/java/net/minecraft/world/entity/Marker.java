// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An invisible point entity (the free camera uses one). */
public class Marker extends Entity {
    public Marker(EntityType<?> type, Level level) {
        super(type, level);
    }
}
