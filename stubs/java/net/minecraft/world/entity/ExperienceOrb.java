// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An experience orb with its value. */
public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityTypes.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
