// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.entity.ai.attributes;

/** An attribute kind with its default value and bounds. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? minValue : Math.clamp(value, minValue, maxValue);
    }
}
