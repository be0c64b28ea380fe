// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

/** A change to an attribute, named by id. */
public record AttributeModifier(Identifier id, double amount, Operation operation) {
    public enum Operation {
        ADD_VALUE,
        ADD_MULTIPLIED_BASE,
        ADD_MULTIPLIED_TOTAL
    }
}
