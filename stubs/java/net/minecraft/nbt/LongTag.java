// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.nbt;

/** A long value. */
public record LongTag(long value) implements Tag {
    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public LongTag copy() {
        return this;
    }

    /**
     * Prints the bare number here, unlike the game's LongTag, whose text adds an L suffix.
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
