// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

/** Looks entries up by key. */
public interface HolderGetter<T> {
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);
}
