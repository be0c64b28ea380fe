// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.projectile.hurtingprojectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A large fireball with its explosion power. */
public class LargeFireball extends Fireball {
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) {
        super(type, level);
    }

    public LargeFireball(Level level, LivingEntity owner, Vec3 direction, int explosionPower) {
        super(EntityTypes.FIREBALL, owner, direction, level);
        this.explosionPower = explosionPower;
    }
}
