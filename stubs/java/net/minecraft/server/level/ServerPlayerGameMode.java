// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A server player's game mode, and breaking a block as that player. */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    /** Changes the held mode; false when it already was that mode. Use ServerPlayer.setGameMode. */
    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameModeForPlayer) {
            return false;
        }
        // Unlike the game, abilities aren't updated here and nothing is broadcast.
        previousGameModeForPlayer = gameModeForPlayer;
        gameModeForPlayer = mode;
        return true;
    }

    /**
     * Breaks the block as the player: it becomes air (journaled by the level), a damageable held
     * item wears by 1, then Fabric's PlayerBlockBreakEvents.AFTER fires. A spectator, or air,
     * breaks nothing.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        // Unlike the game: no BEFORE event and no drops, adventure mode breaks anything, and a
        // creative player's tool wears too.
        if (state.isAir() || gameModeForPlayer == GameType.SPECTATOR) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        ItemStack tool = player.getMainHandItem();
        if (tool.isDamageableItem()) {
            tool.setDamageValue(tool.getDamageValue() + 1);
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos.immutable(), state, blockEntity);
        return true;
    }
}
