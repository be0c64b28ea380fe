// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity;

/** Where an entity wears or holds an item. */
public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD,
    /**
     * Minecraft also has a BODY slot, which this stub lacks.
     */
    SADDLE
}
