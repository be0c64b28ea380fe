// Stand-in for the host (Fabric API): not the game's code.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;

/** Server lifecycle: stopped. */
public final class ServerLifecycleEvents {
    public static final Event<ServerStopped> SERVER_STOPPED = EventFactory.createArrayBacked(ServerStopped.class,
            listeners -> server -> {
                for (ServerStopped l : listeners) {
                    l.onServerStopped(server);
                }
            });

    private ServerLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}
