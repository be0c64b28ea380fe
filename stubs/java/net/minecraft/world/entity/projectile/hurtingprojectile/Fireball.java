// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A fireball. */
public abstract class Fireball extends AbstractHurtingProjectile {
    /**
     * Unlike the game's fireball, this stub keeps no display item stack.
     */
    protected Fireball(EntityType<? extends Fireball> type, Level level) {
        super(type, level);
    }

    protected Fireball(EntityType<? extends Fireball> type, LivingEntity owner, Vec3 direction, Level level) {
        super(type, owner, direction, level);
    }
}
