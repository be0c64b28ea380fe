/*
 * Breaks the whole connected group of blocks of the same block type as one the owner just broke,
 * when vein mining is on and the block is an ore or a log. A breadth-first search starts at the
 * broken position, and each dequeued position has its 3×3×3 neighbourhood checked. Matches are
 * destroyed through the player's game mode and queued. The static mining flag is set for the whole
 * loop, so break events raised by those destroys return early.
 */
package dev.wellenor.trainer;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class VeinMiner {
    private static final int MAX_BLOCKS = 96;
    // Guards against re-entry, since destroyBlock fires the break event again.
    private static boolean mining;

    private VeinMiner() {
    }

    public static void onBlockBroken(Level level, Player player, BlockPos pos, BlockState state) {
        if (!TrainerState.veinMine || mining || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (!player.getUUID().equals(TrainerState.owner)
                || !(state.is(BlockTags.ORES) || state.is(BlockTags.LOGS))) {
            return;
        }
        Block type = state.getBlock();
        Deque<BlockPos> queue = new ArrayDeque<>();
        Set<BlockPos> seen = new HashSet<>();
        queue.add(pos);
        seen.add(pos);
        int broken = 0;
        mining = true;
        try {
            // The cap is checked only before a position is expanded, so from 95 one expansion can
            // reach 121; the first block is not counted.
            while (!queue.isEmpty() && broken < MAX_BLOCKS) {
                BlockPos current = queue.poll();
                for (BlockPos near : BlockPos.betweenClosed(
                        current.offset(-1, -1, -1), current.offset(1, 1, 1))) {
                    // betweenClosed hands back one reused mutable position, so a copy is stored
                    // instead.
                    BlockPos candidate = near.immutable();
                    // The start position is already in seen, so it is never destroyed twice.
                    if (!seen.add(candidate) || !level.getBlockState(candidate).is(type)) {
                        continue;
                    }
                    serverPlayer.gameMode.destroyBlock(candidate);
                    queue.add(candidate);
                    broken++;
                }
            }
        } finally {
            // Cleared in finally so a throwing destroy cannot leave vein mining blocked for good.
            mining = false;
        }
    }
}
