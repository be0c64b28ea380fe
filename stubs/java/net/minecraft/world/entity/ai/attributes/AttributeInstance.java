// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.standin.Journal;

/** An entity's value of one attribute: a base value and modifiers by id. Changes are journaled. */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final String owner;
    private final String name;
    private double baseValue;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Holder<Attribute> attribute, String owner) {
        this.attribute = attribute;
        this.name = attribute instanceof Holder.Reference<Attribute> ref ? ref.key().identifier().toString()
                : String.valueOf(attribute);
        this.owner = owner;
        this.baseValue = attribute.value().getDefaultValue();
    }

    public void setBaseValue(double baseValue) {
        if (this.baseValue != baseValue) {
            this.baseValue = baseValue;
            Journal.event("attribute", owner + " " + name + " base " + baseValue);
        }
    }

    public boolean hasModifier(Identifier id) {
        return modifiers.containsKey(id);
    }

    public AttributeModifier getModifier(Identifier id) {
        return modifiers.get(id);
    }

    public void addOrUpdateTransientModifier(AttributeModifier modifier) {
        AttributeModifier old = modifiers.put(modifier.id(), modifier);
        if (!modifier.equals(old)) {
            Journal.event("attribute", owner + " " + name + " " + modifier.id() + " "
                    + modifier.operation().name().toLowerCase(java.util.Locale.ROOT) + " " + modifier.amount());
        }
    }

    public boolean removeModifier(Identifier id) {
        if (modifiers.remove(id) != null) {
            Journal.event("attribute", owner + " " + name + " " + id + " removed");
            return true;
        }
        return false;
    }

    /** Base plus added values, times (1 + the base multipliers), times each total multiplier. */
    public double getValue() {
        // This stub recomputes the value on every call; the game caches it until a base value or
        // modifier changes.
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE) {
                value += m.amount();
            }
        }
        double result = value;
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
                result += value * m.amount();
            }
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
                result *= 1.0 + m.amount();
            }
        }
        return attribute.value().sanitizeValue(result);
    }
}
