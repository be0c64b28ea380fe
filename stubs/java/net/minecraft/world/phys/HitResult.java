// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.phys;

/** What a pick met: a block, an entity, or nothing. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public Vec3 getLocation() {
        return location;
    }

    public abstract Type getType();

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
