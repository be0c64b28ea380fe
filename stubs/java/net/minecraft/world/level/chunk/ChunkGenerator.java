// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.FixedPlaces;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Answers structure look-ups from the level's table of fixed places. */
public final class ChunkGenerator {
    public ChunkGenerator() {
    }

    /** The nearest structure of the set within the radius (in chunks), or null. */
    public Pair<BlockPos, Holder<Structure>> findNearestMapStructure(ServerLevel level, HolderSet<Structure> structures,
            BlockPos from, int radiusChunks, boolean skipKnown) {
        FixedPlaces.Place best = null;
        Holder<Structure> bestHolder = null;
        double bestDistance = Double.MAX_VALUE;
        // skipKnown is ignored here, while the game can skip structures that have already been
        // found.
        for (FixedPlaces.Place place : level.storage().places.structures) {
            Holder<Structure> holder = Structure.holder(place.id());
            if (holder == null || !structures.contains(holder)) continue;
            int dx = Math.abs((place.pos().getX() >> 4) - (from.getX() >> 4));
            int dz = Math.abs((place.pos().getZ() >> 4) - (from.getZ() >> 4));
            if (Math.max(dx, dz) > radiusChunks) continue;
            double distance = place.pos().distSqr(from.atY(place.pos().getY()));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
                bestHolder = holder;
            }
        }
        return best == null ? null : Pair.of(best.pos(), bestHolder);
    }
}
