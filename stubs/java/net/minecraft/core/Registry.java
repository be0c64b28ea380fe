// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.core;

import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;

/** A registry of entries by id (the stand-in's registries hold the entries named by its constants). */
public interface Registry<T> extends HolderGetter<T> {
    Optional<Holder.Reference<T>> get(Identifier id);

    Stream<Holder.Reference<T>> listElements();
}
