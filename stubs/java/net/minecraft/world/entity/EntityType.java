// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

/**
 * An entity kind: its id ("minecraft:zombie", also its toString), its box size and a factory.
 * Compared by identity.
 */
public final class EntityType<T extends Entity> {
    private final Identifier id;
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final float eyeHeight;

    public EntityType(Identifier id, EntityFactory<T> factory, float width, float height, float eyeHeight) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    /** A fresh entity of this kind in the level (not yet added to it). */
    public T create(Level level, EntitySpawnReason reason) {
        // The spawn reason is ignored and there is no feature-flag check, so this never returns
        // null; Minecraft's create gives null for a type not enabled in the level.
        return factory.create(this, level);
    }

    public static Identifier getKey(EntityType<?> type) {
        return type.id;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    /** A readable name made from the id's path ("iron_golem" gives "Iron golem"). */
    public Component getDescription() {
        // A literal built from the id's path; Minecraft gives a translatable component keyed by
        // the description id.
        String path = id.getPath().replace('_', ' ');
        return Component.literal(path.substring(0, 1).toUpperCase(Locale.ROOT) + path.substring(1));
    }

    @Override
    public String toString() {
        return id.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
