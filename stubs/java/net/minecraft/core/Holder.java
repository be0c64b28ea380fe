// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registry entry: its value, its key and the tags it is in. */
public interface Holder<T> {
    T value();

    boolean is(ResourceKey<T> key);

    /** A registered entry. Creating one adds it to the stand-in's registry of its key's kind. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;
        /** The tags this entry is in; the owner of the constant fills it. */
        public final Set<TagKey<T>> tags = new HashSet<>();

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
            RegistryAccess.register(this);
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public boolean is(ResourceKey<T> other) {
            return key.equals(other);
        }

        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }

        /** Adds tags; returns this. */
        @SafeVarargs
        public final Reference<T> withTags(TagKey<T>... more) {
            tags.addAll(java.util.List.of(more));
            return this;
        }

        @Override
        public String toString() {
            return "Reference{" + key.identifier() + "}";
        }
    }
}
