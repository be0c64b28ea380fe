// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.storage;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

/** Data to load from, read off a tag. */
public final class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    private TagValueInput(CompoundTag tag) {
        this.tag = tag;
    }

    /**
     * Drops reporter and registries; Minecraft's version keeps both.
     */
    public static ValueInput create(ProblemReporter reporter, RegistryAccess registries, CompoundTag tag) {
        return new TagValueInput(tag);
    }

    public CompoundTag tag() {
        return tag;
    }
}
