// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * The registries: one table per kind, filled by every {@link Holder.Reference} created (the
 * constants of the stand-in's classes). The classes holding a kind's constants are loaded on the
 * first look-up of that kind.
 */
public final class RegistryAccess {
    public static final RegistryAccess INSTANCE = new RegistryAccess();
    private static final Map<Identifier, Table<?>> TABLES = new LinkedHashMap<>();
    private static final Map<String, List<String>> OWNERS = Map.of(
            "minecraft:block", List.of("net.minecraft.world.level.block.Blocks"),
            "minecraft:worldgen/structure", List.of("net.minecraft.world.level.levelgen.structure.Structure"),
            "minecraft:worldgen/biome", List.of("net.minecraft.world.level.biome.Biomes"),
            "minecraft:enchantment", List.of("net.minecraft.world.item.enchantment.Enchantments"),
            "minecraft:mob_effect", List.of("net.minecraft.world.effect.MobEffects"),
            "minecraft:attribute", List.of("net.minecraft.world.entity.ai.attributes.Attributes"));

    private RegistryAccess() {
    }

    static synchronized void register(Holder.Reference<?> reference) {
        table(reference.key().registry()).add(reference);
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> Table<T> table(Identifier registry) {
        return (Table<T>) TABLES.computeIfAbsent(registry, id -> new Table<>());
    }

    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
        for (String owner : OWNERS.getOrDefault(registryKey.identifier().toString(), List.of())) {
            try {
                Class.forName(owner, true, RegistryAccess.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                // A kind whose constants are not stood in stays empty.
            }
        }
        // Never throws: an unknown registry gives an empty table, while the game throws when the
        // registry is missing.
        return table(registryKey.identifier());
    }

    private static final class Table<T> implements Registry<T> {
        private final Map<Identifier, Holder.Reference<T>> entries = new LinkedHashMap<>();

        @SuppressWarnings("unchecked")
        synchronized void add(Holder.Reference<?> reference) {
            // A second entry under the same id is dropped silently, while the game's registry
            // throws on a duplicate key.
            entries.putIfAbsent(reference.key().identifier(), (Holder.Reference<T>) reference);
        }

        @Override
        public synchronized Optional<Holder.Reference<T>> get(Identifier id) {
            return Optional.ofNullable(entries.get(id));
        }

        @Override
        public synchronized Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
            return get(key.identifier());
        }

        @Override
        public synchronized Stream<Holder.Reference<T>> listElements() {
            return List.copyOf(entries.values()).stream();
        }
    }
}
