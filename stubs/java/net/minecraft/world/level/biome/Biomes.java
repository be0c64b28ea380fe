// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.biome;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** The biomes of the stand-in, each with its registered holder. */
public final class Biomes {
    /**
     * Unlike the game's Biomes, which holds only keys for many more biomes, this stub registers
     * eleven, each with a holder.
     */
    private static final Map<ResourceKey<Biome>, Holder.Reference<Biome>> HOLDERS = new LinkedHashMap<>();
    public static final ResourceKey<Biome> PLAINS = register("plains");
    public static final ResourceKey<Biome> DESERT = register("desert");
    public static final ResourceKey<Biome> JUNGLE = register("jungle");
    public static final ResourceKey<Biome> MUSHROOM_FIELDS = register("mushroom_fields");
    public static final ResourceKey<Biome> CHERRY_GROVE = register("cherry_grove");
    public static final ResourceKey<Biome> ICE_SPIKES = register("ice_spikes");
    public static final ResourceKey<Biome> BADLANDS = register("badlands");
    public static final ResourceKey<Biome> SWAMP = register("swamp");
    public static final ResourceKey<Biome> SNOWY_PLAINS = register("snowy_plains");
    public static final ResourceKey<Biome> NETHER_WASTES = register("nether_wastes");
    public static final ResourceKey<Biome> THE_END = register("the_end");

    private static ResourceKey<Biome> register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, id);
        HOLDERS.put(key, new Holder.Reference<>(key, new Biome(id)));
        return key;
    }

    /** The holder of a biome key (one is made for an unknown key). */
    public static synchronized Holder.Reference<Biome> holder(ResourceKey<Biome> key) {
        return HOLDERS.computeIfAbsent(key, k -> new Holder.Reference<>(k, new Biome(k.identifier())));
    }
}
