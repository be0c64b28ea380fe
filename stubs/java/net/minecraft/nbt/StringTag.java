// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.nbt;

/** A String value. */
public record StringTag(String value) implements Tag {
    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public StringTag copy() {
        return this;
    }

    /**
     * Gives the raw string, unlike the game's StringTag, whose text is quoted and escaped.
     */
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
