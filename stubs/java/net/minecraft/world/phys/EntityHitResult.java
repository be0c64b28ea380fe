// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/** A pick that met an entity. */
public class EntityHitResult extends HitResult {
    /**
     * No getEntity here, unlike Minecraft's.
     */
    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    @Override
    public Type getType() {
        return Type.ENTITY;
    }
}
