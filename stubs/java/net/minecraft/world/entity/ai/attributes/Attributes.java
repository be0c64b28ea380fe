// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The attribute constants, as holders keyed "minecraft:<name>", with their default values. */
public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0, 1.0, 1024.0);
    /**
     * Defaults to 0.1 here; Minecraft's attribute defaults to 0.7, with 0.1 being the player's
     * base value.
     */
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.1, 0.0, 1024.0);
    public static final Holder<Attribute> JUMP_STRENGTH = register("jump_strength", 0.42, 0.0, 32.0);
    public static final Holder<Attribute> STEP_HEIGHT = register("step_height", 0.6, 0.0, 10.0);
    public static final Holder<Attribute> SCALE = register("scale", 1.0, 0.0625, 16.0);
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = register("block_interaction_range", 4.5, 0.0, 64.0);
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = register("entity_interaction_range", 3.0, 0.0, 64.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0, 0.0, 2048.0);
    public static final Holder<Attribute> ATTACK_KNOCKBACK = register("attack_knockback", 0.0, 0.0, 5.0);
    public static final Holder<Attribute> GRAVITY = register("gravity", 0.08, -1.0, 1.0);

    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        return new Holder.Reference<>(ResourceKey.create(Registries.ATTRIBUTE, Identifier.withDefaultNamespace(name)),
                new Attribute("attribute.name." + name, defaultValue, min, max));
    }
}
