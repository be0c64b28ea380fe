// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Lit TNT with its fuse (it does not explode by itself in the stand-in). */
public class PrimedTnt extends Entity {
    private int fuse = 80;
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityTypes.TNT, level);
        // Sets no motion; Minecraft gives lit TNT a small random sideways and upward push.
        setPos(x, y, z);
        this.owner = owner;
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }
}
