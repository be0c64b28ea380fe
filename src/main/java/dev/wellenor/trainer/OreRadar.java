/*
 * Finds the block of the chosen ore kind closest to a player, then either reports where it is or
 * moves the player onto it. The static selected field holds the choice. scan and goTo each read it
 * once before handing their work to Trainer.onServer, so a change made later does not affect a
 * search already queued. Both rely on nearest, which returns null when nothing matches. In that
 * case only a notice is shown.
 */
package dev.wellenor.trainer;

import dev.wellenor.menu.Notice;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** ⛏ Trouve le filon le plus proche du type sélectionné. */
public final class OreRadar {
    private OreRadar() {}

    /**
     * Each constant pairs a display label with the set of block types that count as that ore;
     * GOLD, for example, also matches the Nether variant.
     */
    public enum Ore {
        DIAMOND("Diamant", Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE),
        EMERALD("Émeraude", Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE),
        GOLD("Or", Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, Blocks.NETHER_GOLD_ORE),
        IRON("Fer", Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE),
        DEBRIS("Débris antiques", Blocks.ANCIENT_DEBRIS);

        public static final List<Ore> ALL = List.of(values());
        /**
         * Built in declaration order like ALL, so index i of LABELS names the ore at index i of
         * ALL.
         */
        public static final List<String> LABELS =
                Arrays.stream(values()).map(o -> o.label).toList();
        private final String label;
        private final Set<Block> blocks;

        Ore(String label, Block... blocks) {
            this.label = label;
            // Set.of rejects duplicates, so listing the same block twice in one constant would
            // make class initialisation fail.
            this.blocks = Set.of(blocks);
        }
    }

    /** Minerai sélectionné ; volatile, car lu et écrit depuis plusieurs threads. */
    public static volatile Ore selected = Ore.DIAMOND;

    /**
     * The horizontal search spans -40..+40 on x and z, which is 81 columns per axis; with up to
     * 161 layers that is about 1.06 million block reads per search.
     */
    private static final int HORIZONTAL_RADIUS = 40;
    private static final int VERTICAL_RADIUS = 80;

    /** Position du filon le plus proche dans les rayons autour du joueur. */
    private static BlockPos nearest(ServerPlayer player, Ore ore) {
        ServerLevel level = player.level();
        BlockPos origin = player.blockPosition();
        // Clamping to the level's height limits keeps the y loop inside the world when the player
        // is near the top or bottom.
        int minY = Math.max(level.getMinY(), origin.getY() - VERTICAL_RADIUS);
        int maxY = Math.min(level.getMaxY(), origin.getY() + VERTICAL_RADIUS);
        BlockPos best = null;
        double bestDistance = Double.MAX_VALUE;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = origin.getX() - HORIZONTAL_RADIUS; x <= origin.getX() + HORIZONTAL_RADIUS; x++)
            for (int z = origin.getZ() - HORIZONTAL_RADIUS; z <= origin.getZ() + HORIZONTAL_RADIUS; z++)
                for (int y = minY; y <= maxY; y++) {
                    cursor.set(x, y, z);
                    // Because the comparison below is strict, the first block met in x, then z,
                    // then y order wins a tie.
                    if (ore.blocks.contains(level.getBlockState(cursor).getBlock())) {
                        double distance = cursor.distSqr(origin);
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            // An immutable copy is required because cursor is overwritten on the
                            // next iteration.
                            best = cursor.immutable();
                        }
                    }
                }
        return best;
    }

    /** Dit où est le filon. */
    public static void scan() {
        Ore ore = selected;
        Trainer.onServer(player -> {
            BlockPos found = nearest(player, ore);
            if (found == null) {
                Notice.show("%s : rien dans le rayon", ore.label);
                return;
            }
            // Squared distance is square-rooted and truncated; an offset of (3, 4, 0) gives 25, so
            // 5 blocks.
            int distance = (int) Math.sqrt(found.distSqr(player.blockPosition()));
            Notice.show("%s : %d %d %d (%d blocs)", ore.label, found.getX(), found.getY(), found.getZ(), distance);
        });
    }

    /** Téléporte le joueur juste au-dessus du filon, en vidant les deux blocs qu'il occupera. */
    public static void goTo() {
        Ore ore = selected;
        Trainer.onServer(player -> {
            BlockPos found = nearest(player, ore);
            if (found == null) {
                Notice.show("%s : rien dans le rayon", ore.label);
                return;
            }
            ServerLevel level = player.level();
            // The ore block itself stays as the floor; only the two blocks above it are cleared.
            BlockPos feet = found.above();
            // Ouvre une poche de deux blocs pour ne pas faire apparaître le joueur dans la roche.
            for (BlockPos open : List.of(feet, feet.above()))
                level.setBlockAndUpdate(open, Blocks.AIR.defaultBlockState());
            // Adding 0.5 centres the player in the cleared column.
            player.teleportTo(feet.getX() + 0.5, feet.getY(), feet.getZ() + 0.5);
            // Clears fall distance built up before the jump, so landing does not count it.
            player.resetFallDistance();
            Notice.show("Arrivé : %s", ore.label);
        });
    }
}
