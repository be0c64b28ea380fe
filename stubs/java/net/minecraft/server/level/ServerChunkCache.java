// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

/** The chunk source of a server level: gives its generator (which answers structure look-ups). */
public final class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator = new ChunkGenerator();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }
}
