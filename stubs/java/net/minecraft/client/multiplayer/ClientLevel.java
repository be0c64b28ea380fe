// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/**
 * The client's level, built over the same storage as the server level of its dimension, so it
 * sees the server's blocks and entities. Particles it shows are counted in the journal.
 */
public class ClientLevel extends Level {
    public ClientLevel(Level.Storage storage) {
        super(storage);
    }

    @Override
    public boolean isClientSide() {
        return true;
    }
}
