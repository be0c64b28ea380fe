// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.nbt;

/** A byte value. */
public record ByteTag(byte value) implements Tag {
    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public ByteTag copy() {
        return this;
    }

    /**
     * Prints the bare number here, unlike the game's ByteTag, whose text adds a b suffix.
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
