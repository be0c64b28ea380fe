// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The players on the server. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** A player joins: listed, and put into its level (which fires ENTITY_LOAD). */
    public void placeNewPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        player.level().addNewPlayer(player);
    }

    public List<ServerPlayer> getPlayers() {
        // The game hands out its live list; this gives a copy that later joins don't change.
        return List.copyOf(players);
    }

    public ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(id)) return player;
        }
        return null;
    }
}
