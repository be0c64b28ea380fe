// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob: a target and a no-AI flag (the stand-in runs no AI). */
public class Mob extends LivingEntity {
    private LivingEntity target;
    private boolean noAi;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public void setNoAi(boolean noAi) {
        this.noAi = noAi;
    }
}
