// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A peaceful creature. */
public abstract class Animal extends Mob {
    /**
     * Extends Mob directly; Minecraft's Animal is an AgeableMob with age and breeding.
     */
    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }
}
