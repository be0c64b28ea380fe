// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Structure tags; the structures in each are listed in {@code Structure}. */
public final class StructureTags {
    public static final TagKey<Structure> VILLAGE = create("village");
    public static final TagKey<Structure> EYE_OF_ENDER_LOCATED = create("eye_of_ender_located");

    private static TagKey<Structure> create(String path) {
        return TagKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(path));
    }
}
