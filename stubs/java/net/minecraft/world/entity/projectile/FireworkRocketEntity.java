// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A firework rocket with its stack (fireworks data). */
public class FireworkRocketEntity extends Projectile {
    private ItemStack stack = ItemStack.EMPTY;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) {
        super(type, level);
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.FIREWORK_ROCKET, level);
        // No motion or lifetime here; Minecraft times the flight from the stack.
        setPos(x, y, z);
        this.stack = stack.copy();
    }
}
