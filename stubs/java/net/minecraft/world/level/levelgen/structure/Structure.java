// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.levelgen.structure;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;

/**
 * A kind of structure, by id. The registered kinds are listed here with their tags; where they
 * stand is the level's table ({@code FixedPlaces}).
 */
public final class Structure {
    private static final Map<Identifier, Holder.Reference<Structure>> HOLDERS = new LinkedHashMap<>();

    static {
        for (String path : new String[] {"village_plains", "village_desert", "village_taiga", "stronghold", "mansion",
                "monument", "ancient_city", "trial_chambers", "desert_pyramid", "jungle_pyramid", "igloo",
                "pillager_outpost", "fortress", "bastion_remnant", "end_city"}) {
            register(path);
        }
        // Only these three villages are in VILLAGE here, while the game's tag also holds the
        // savanna and snowy villages, which are not registered in this stub.
        for (String village : new String[] {"village_plains", "village_desert", "village_taiga"}) {
            HOLDERS.get(Identifier.withDefaultNamespace(village)).tags.add(StructureTags.VILLAGE);
        }
        HOLDERS.get(Identifier.withDefaultNamespace("stronghold")).tags.add(StructureTags.EYE_OF_ENDER_LOCATED);
    }

    private final Identifier id;

    private Structure(Identifier id) {
        this.id = id;
    }

    private static void register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        HOLDERS.put(id, new Holder.Reference<>(ResourceKey.create(Registries.STRUCTURE, id), new Structure(id)));
    }

    /** The registered kind of an id, or null. */
    public static synchronized Holder.Reference<Structure> holder(Identifier id) {
        return HOLDERS.get(id);
    }

    public static boolean isIn(Identifier id, TagKey<Structure> tag) {
        Holder.Reference<Structure> holder = holder(id);
        return holder != null && holder.is(tag);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
