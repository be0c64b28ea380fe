// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.nbt;

/** A double value. */
public record DoubleTag(double value) implements Tag {
    @Override
    public byte getId() {
        return TAG_DOUBLE;
    }

    @Override
    public DoubleTag copy() {
        return this;
    }

    /**
     * Prints the bare number here, unlike the game's DoubleTag, whose text adds a d suffix.
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
