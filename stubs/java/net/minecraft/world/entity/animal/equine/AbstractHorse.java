// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** A horse-like creature, tamed or not. */
public abstract class AbstractHorse extends Animal {
    private boolean tamed;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }
}
