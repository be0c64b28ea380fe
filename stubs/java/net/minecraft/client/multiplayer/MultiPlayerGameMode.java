// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.GameType;

/** The client's view of the local player's game mode. The launcher keeps it in step. */
public class MultiPlayerGameMode {
    private GameType mode = GameType.SURVIVAL;

    public GameType getPlayerMode() {
        return mode;
    }

    public void setLocalMode(GameType mode) {
        this.mode = mode;
    }
}
