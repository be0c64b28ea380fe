// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.standin.Journal;
import net.minecraft.world.level.GameType;

/** The singleplayer server; it can be opened to the LAN ("lan" event). */
public class IntegratedServer extends MinecraftServer {
    private boolean published;
    private int port = -1;

    public IntegratedServer(String levelName, long seed) {
        super(levelName, seed);
    }

    @Override
    public boolean isPublished() {
        return published;
    }

    public int getPort() {
        return port;
    }

    /** Opens the world to the LAN; false when it already is. */
    public boolean publishServer(GameType gameMode, boolean allowCommands, int port) {
        if (published) return false;
        published = true;
        this.port = port;
        Journal.event("lan", "published port " + port + " " + (gameMode == null ? "" : gameMode.getName()));
        return true;
    }

    /** As {@link #publishServer} on the default port in survival. */
    public boolean publish() {
        return publishServer(GameType.SURVIVAL, false, 25565);
    }
}
