// Stand-in for the host (Minecraft): not the game's code.
package net.minecraft.world.level.biome;

import net.minecraft.resources.Identifier;

/** A biome, by id. */
public final class Biome {
    private final Identifier id;

    public Biome(Identifier id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
