// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.nbt;

/** A value of a tag tree. */
public sealed interface Tag permits ByteTag, IntTag, LongTag, FloatTag, DoubleTag, StringTag, ListTag, CompoundTag {
    /**
     * Only these eight kinds exist here; the game also has end, short and array tags.
     */
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();

    Tag copy();
}
