// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An experience orb with its value. */
public class ExperienceOrb extends Entity {
    /**
     * Holds no value, unlike Minecraft's orb.
     */
    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }
}
