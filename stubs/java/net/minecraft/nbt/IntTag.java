// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.nbt;

/** A int value. */
public record IntTag(int value) implements Tag {
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public IntTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
