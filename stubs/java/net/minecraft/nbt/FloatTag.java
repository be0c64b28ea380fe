// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.nbt;

/** A float value. */
public record FloatTag(float value) implements Tag {
    @Override
    public byte getId() {
        return TAG_FLOAT;
    }

    @Override
    public FloatTag copy() {
        return this;
    }

    /**
     * Prints the bare number here, unlike the game's FloatTag, whose text adds an f suffix.
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
