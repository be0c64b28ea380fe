// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DataFixer;
import net.minecraft.nbt.CompoundTag;

/** Kinds of saved data; the stand-in has a single format, so an update leaves the tag unchanged. */
public enum DataFixTypes {
    STRUCTURE;

    public CompoundTag updateToCurrentVersion(DataFixer fixer, CompoundTag tag, int version) {
        return tag;
    }
}
