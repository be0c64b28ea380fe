// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The few fixed places of a dimension of the stand-in's world: where structures stand, where
 * biomes lie (each a patch of {@link #BIOME_PATCH_RADIUS} blocks around its centre, the default
 * biome elsewhere), and a few blocks set over the plain terrain (ores, a tree, a pond, wheat).
 * The lists can be read and changed by the launcher.
 */
public final class FixedPlaces {
    /** Horizontal radius of a biome patch around its centre. */
    public static final int BIOME_PATCH_RADIUS = 96;

    /** A place: the id of what is there (a structure, a biome) and its position. */
    public record Place(Identifier id, BlockPos pos) {
    }

    public final List<Place> structures = new ArrayList<>();
    public final List<Place> biomes = new ArrayList<>();
    public final ResourceKey<Biome> defaultBiome;
    /** Blocks set over the plain terrain when the level is made. */
    public final Map<BlockPos, BlockState> features = new LinkedHashMap<>();

    private FixedPlaces(ResourceKey<Biome> defaultBiome) {
        this.defaultBiome = defaultBiome;
    }

    public static FixedPlaces forDimension(ResourceKey<Level> dimension) {
        if (dimension.equals(Level.NETHER)) {
            FixedPlaces places = new FixedPlaces(Biomes.NETHER_WASTES);
            places.structure("fortress", 160, 64, -208);
            places.structure("bastion_remnant", -352, 64, 416);
            places.features.put(new BlockPos(5, 40, 3), Blocks.NETHER_GOLD_ORE.defaultBlockState());
            places.features.put(new BlockPos(-6, 20, -9), Blocks.ANCIENT_DEBRIS.defaultBlockState());
            return places;
        }
        if (dimension.equals(Level.END)) {
            FixedPlaces places = new FixedPlaces(Biomes.THE_END);
            places.structure("end_city", 1040, 64, 720);
            return places;
        }
        FixedPlaces places = new FixedPlaces(Biomes.PLAINS);
        places.structure("village_plains", 320, 64, -480);
        places.structure("stronghold", -880, 30, 1136);
        places.structure("monument", -1200, 50, -600);
        places.structure("ancient_city", 600, -51, 900);
        places.structure("trial_chambers", -300, -20, 260);
        places.structure("desert_pyramid", 760, 64, 120);
        places.structure("jungle_pyramid", -900, 64, -1100);
        places.structure("igloo", 1100, 64, -1400);
        places.structure("pillager_outpost", -450, 64, 520);
        // Beyond a search of 100 chunks from the spawn.
        places.structure("mansion", 4000, 64, -2800);
        places.biome(Biomes.DESERT, 760, 64, 120);
        places.biome(Biomes.JUNGLE, -900, 64, -1100);
        places.biome(Biomes.MUSHROOM_FIELDS, -4800, 64, 2400);
        places.biome(Biomes.CHERRY_GROVE, -200, 64, -640);
        places.biome(Biomes.ICE_SPIKES, 1100, 64, -1400);
        places.biome(Biomes.BADLANDS, 2600, 64, 3000);
        places.biome(Biomes.SWAMP, 240, 64, 200);
        // No snowy plains anywhere.
        places.features.put(new BlockPos(6, 11, 5), Blocks.DIAMOND_ORE.defaultBlockState());
        places.features.put(new BlockPos(-12, -40, 9), Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState());
        places.features.put(new BlockPos(-4, 40, -3), Blocks.IRON_ORE.defaultBlockState());
        places.features.put(new BlockPos(-4, 40, -4), Blocks.IRON_ORE.defaultBlockState());
        places.features.put(new BlockPos(-5, 40, -4), Blocks.IRON_ORE.defaultBlockState());
        places.features.put(new BlockPos(9, 30, -7), Blocks.GOLD_ORE.defaultBlockState());
        places.features.put(new BlockPos(20, 20, 20), Blocks.EMERALD_ORE.defaultBlockState());
        // A pond (6..8, 63, -3) and two wheat plants on farmland (-3..-2, 64, 5).
        for (int x = 6; x <= 8; x++) {
            places.features.put(new BlockPos(x, 63, -3), Blocks.WATER.defaultBlockState());
        }
        for (int x = -3; x <= -2; x++) {
            places.features.put(new BlockPos(x, 63, 5), Blocks.FARMLAND.defaultBlockState());
            places.features.put(new BlockPos(x, 64, 5), Blocks.WHEAT.defaultBlockState());
        }
        // An oak: a trunk of five logs at 10, 64..68, 10 under a crown of leaves.
        for (int y = 64; y <= 68; y++) {
            places.features.put(new BlockPos(10, y, 10), Blocks.OAK_LOG.defaultBlockState());
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int y = 67; y <= 69; y++) {
                    if ((dx != 0 || dz != 0 || y == 69) && Math.abs(dx) + Math.abs(dz) <= (y == 69 ? 1 : 3)) {
                        places.features.put(new BlockPos(10 + dx, y, 10 + dz), Blocks.OAK_LEAVES.defaultBlockState());
                    }
                }
            }
        }
        return places;
    }

    private void structure(String path, int x, int y, int z) {
        structures.add(new Place(Identifier.withDefaultNamespace(path), new BlockPos(x, y, z)));
    }

    private void biome(ResourceKey<Biome> key, int x, int y, int z) {
        biomes.add(new Place(key.identifier(), new BlockPos(x, y, z)));
    }

    /** The biome at a position: the patch it lies in, else the default. */
    public ResourceKey<Biome> biomeAt(BlockPos pos) {
        for (Place place : biomes) {
            long dx = pos.getX() - place.pos().getX();
            long dz = pos.getZ() - place.pos().getZ();
            if (dx * dx + dz * dz <= (long) BIOME_PATCH_RADIUS * BIOME_PATCH_RADIUS) {
                return ResourceKey.create(net.minecraft.core.registries.Registries.BIOME, place.id());
            }
        }
        return defaultBiome;
    }
}
