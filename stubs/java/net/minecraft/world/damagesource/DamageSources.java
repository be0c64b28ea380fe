// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Makes damage sources; a level hands one out from damageSources(). */
public class DamageSources {
    public DamageSource playerAttack(Player player) {
        return new DamageSource("player", player, player);
    }

    public DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource("explosion", direct, causing);
    }

    public DamageSource generic() {
        return new DamageSource("generic", null, null);
    }
}
