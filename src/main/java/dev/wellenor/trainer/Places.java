/*
 * Moves a player to the nearest structure with a given registry id, or to the nearest biome
 * matching a key. Both methods hand their work to Trainer.onServer. Each one shows a notice and
 * stops when the lookup fails. Otherwise it passes the found position to Trainer.teleportToSurface
 * and confirms with the label.
 */
package dev.wellenor.trainer;

import com.mojang.datafixers.util.Pair;

import dev.wellenor.menu.Notice;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

/** 🗺 Téléporte à une ressource du monde (structure ou biome). */
public final class Places {
    private Places() {}

    /**
     * 100 chunks is 1600 blocks of search radius.
     */
    private static final int STRUCTURE_RADIUS_CHUNKS = 100;
    /**
     * Biomes are sampled every 32 blocks horizontally and every 64 vertically, so patches narrower
     * than a step can be missed.
     */
    private static final int BIOME_RADIUS_BLOCKS = 6400;
    private static final int BIOME_HORIZONTAL_STEP = 32;
    private static final int BIOME_VERTICAL_STEP = 64;

    public static void structure(String id, String label) {
        Trainer.onServer(player -> {
            ServerLevel level = player.level();
            Optional<Holder.Reference<Structure>> entry = level.registryAccess()
                    .lookupOrThrow(Registries.STRUCTURE).get(Identifier.withDefaultNamespace(id));
            if (entry.isEmpty()) { Notice.show("Échec de l'action"); return; }
            Pair<BlockPos, Holder<Structure>> hit = level.getChunkSource().getGenerator()
                    .findNearestMapStructure(level, HolderSet.direct(entry.get()),
                            player.blockPosition(), STRUCTURE_RADIUS_CHUNKS, false);
            if (hit == null) { Notice.show("%s introuvable dans cette dimension", label); return; }
            Trainer.teleportToSurface(player, hit.getFirst());
            Notice.show("Téléporté : %s", label);
        });
    }

    public static void biome(ResourceKey<Biome> key, String label) {
        Trainer.onServer(player -> {
            ServerLevel level = player.level();
            Pair<BlockPos, Holder<Biome>> hit = level.findClosestBiome3d(
                    biome -> biome.is(key),
                    player.blockPosition(), BIOME_RADIUS_BLOCKS, BIOME_HORIZONTAL_STEP, BIOME_VERTICAL_STEP);
            if (hit == null) { Notice.show("%s introuvable dans le rayon", label); return; }
            Trainer.teleportToSurface(player, hit.getFirst());
            Notice.show("Téléporté : %s", label);
        });
    }
}
