// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.standin.Journal;
import net.minecraft.world.level.GameType;

/** The singleplayer server; it can be opened to the LAN ("lan" event). */
public class IntegratedServer extends MinecraftServer {
    private static final int LAN_PORT = 25565;

    private boolean published;

    public IntegratedServer(String levelName, long seed) {
        super(levelName, seed);
    }

    @Override
    public boolean isPublished() {
        return published;
    }

    /** Stand-in: opens the world to the LAN on the default port in survival; false when it already is. */
    public boolean publish() {
        // Opens no socket; the game binds the port and returns false on failure.
        if (published) return false;
        published = true;
        Journal.event("lan", "published port " + LAN_PORT + " " + GameType.SURVIVAL.getName());
        return true;
    }
}
