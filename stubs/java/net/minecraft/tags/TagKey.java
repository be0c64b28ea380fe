// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A named tag of a registry, compared by value. */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    @Override
    public String toString() {
        // The game's TagKey prints the registry and the location instead.
        return "#" + location;
    }
}
